/*
 * A wrapper pairs a TypedArray with its Context. Color state list, drawable and font attributes
 * that hold resource references are then loaded through the support-library resource helpers.
 * Every other getter passes straight through to the TypedArray. Instances come only from the
 * static obtainStyledAttributes methods. Call recycle after the last getter, because it releases
 * the wrapped TypedArray.
 */
package android.support.v7.widget;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.util.AttributeSet;
import android.util.TypedValue;

public class TintTypedArray
{
  private final Context context;
  /**
   * Created on the first getFont call and reused for later ones, so reading several fonts
   * allocates only one TypedValue.
   */
  private TypedValue tempTypedValue;
  private final TypedArray typedArray;
  
  private TintTypedArray(Context context, TypedArray typedArray)
  {
    this.context = context;
    this.typedArray = typedArray;
  }
  
  public static TintTypedArray obtainStyledAttributes(Context context, int resId, int[] attrs)
  {
    return new TintTypedArray(context, context.obtainStyledAttributes(resId, attrs));
  }
  
  public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs)
  {
    return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs));
  }
  
  public static TintTypedArray obtainStyledAttributes(Context context, AttributeSet set, int[] attrs, int defStyleAttr, int defStyleRes)
  {
    return new TintTypedArray(context, context.obtainStyledAttributes(set, attrs, defStyleAttr, defStyleRes));
  }
  
  public boolean getBoolean(int index, boolean defValue)
  {
    return typedArray.getBoolean(index, defValue);
  }
  
  public int getColor(int index, int defValue)
  {
    return typedArray.getColor(index, defValue);
  }
  
  /**
   * A resource reference is resolved through AppCompatResources. The TypedArray's own result,
   * which may be null, is returned instead in three cases: the attribute is absent, it is an
   * inline value (resource id 0), or that lookup returns null.
   */
  public ColorStateList getColorStateList(int index)
  {
    if (typedArray.hasValue(index))
    {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0)
      {
        ColorStateList colorStateList = android.support.v7.content.res.AppCompatResources.getColorStateList(context, resourceId);
        if (colorStateList != null) {
          return colorStateList;
        }
      }
    }
    return typedArray.getColorStateList(index);
  }
  
  public int getDimensionPixelOffset(int index, int defValue)
  {
    return typedArray.getDimensionPixelOffset(index, defValue);
  }
  
  public int getDimensionPixelSize(int index, int defValue)
  {
    return typedArray.getDimensionPixelSize(index, defValue);
  }
  
  /**
   * Unlike getColorStateList, a non-zero resource id returns the AppCompatResources result as is,
   * even null, with no fallback to the TypedArray.
   */
  public Drawable getDrawable(int index)
  {
    if (typedArray.hasValue(index))
    {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        return android.support.v7.content.res.AppCompatResources.getDrawable(context, resourceId);
      }
    }
    return typedArray.getDrawable(index);
  }
  
  /**
   * Only a resource reference loaded through AppCompatDrawableManager is returned. Absent or
   * inline values give null rather than the TypedArray's drawable.
   */
  public Drawable getDrawableIfKnown(int index)
  {
    if (typedArray.hasValue(index))
    {
      int resourceId = typedArray.getResourceId(index, 0);
      if (resourceId != 0) {
        return AppCompatDrawableManager.get().getDrawable(context, resourceId, true);
      }
    }
    return null;
  }
  
  public float getFloat(int index, float defValue)
  {
    return typedArray.getFloat(index, defValue);
  }
  
  /**
   * A value with resource id 0, whether absent or not a reference, returns null at once. Otherwise
   * style and callback pass unchanged to ResourcesCompat.getFont.
   */
  public Typeface getFont(int index, int style, android.support.v4.content.res.ResourcesCompat.FontCallback callback)
  {
    int resourceId = typedArray.getResourceId(index, 0);
    if (resourceId == 0) {
      return null;
    }
    if (tempTypedValue == null) {
      tempTypedValue = new TypedValue();
    }
    return android.support.v4.content.res.ResourcesCompat.getFont(context, resourceId, tempTypedValue, style, callback);
  }
  
  public int getInt(int index, int defValue)
  {
    return typedArray.getInt(index, defValue);
  }
  
  public int getInteger(int index, int defValue)
  {
    return typedArray.getInteger(index, defValue);
  }
  
  public int getLayoutDimension(int index, int defValue)
  {
    return typedArray.getLayoutDimension(index, defValue);
  }
  
  public int getResourceId(int index, int defValue)
  {
    return typedArray.getResourceId(index, defValue);
  }
  
  public String getString(int index)
  {
    return typedArray.getString(index);
  }
  
  public CharSequence getText(int index)
  {
    return typedArray.getText(index);
  }
  
  public CharSequence[] getTextArray(int index)
  {
    return typedArray.getTextArray(index);
  }
  
  public boolean hasValue(int index)
  {
    return typedArray.hasValue(index);
  }
  
  public void recycle()
  {
    typedArray.recycle();
  }
}
