/*
 * A text view whose typeface is set by a custom XML attribute. The constructor reads that
 * attribute's string, asks FontCache for a matching Typeface and applies it.
 */
package com.quavevan.app.view.custom;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Typeface;
import android.support.v7.widget.AppCompatTextView;
import android.util.AttributeSet;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.media.FontCache;

public class CustomTextView extends AppCompatTextView
{
	public CustomTextView(Context context, AttributeSet attrs)
	{
		super(context, attrs);

		readFontAttributes(context, attrs);
	}

	private void readFontAttributes(Context context, AttributeSet attrs)
	{
		// The TypedArray is recycled only after applyFont, which uses just the string already
		// read, so nothing reads the array after recycling.
		TypedArray typedArray = context.obtainStyledAttributes(attrs, R.styleable.CustomTextView);
		// Index 0 is the first attribute in R.styleable.CustomTextView; the result is null when the
		// attribute is not set.
		String typeface = typedArray.getString(0);

		applyFont(context, typeface);

		typedArray.recycle();
	}

	private void applyFont(Context context, String typeface)
	{
        FontCache cache = FontCache.getInstance(context);
        // The name is passed to the cache unchanged, including null when the attribute is missing.
        Typeface tf = cache.getTypeface(typeface);
        setTypeface(tf);
	}
}
