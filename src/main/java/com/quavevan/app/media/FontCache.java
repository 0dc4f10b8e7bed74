package com.quavevan.app.media;

import android.content.Context;
import android.graphics.Typeface;

import java.util.HashMap;
import java.util.Map;

/**
 * Provides easy access to the fonts that we use by caching the fonts
 * in an internal map.
 */
public class FontCache{
  /**
   * The single instance of the font cache.
   */
  private static FontCache instance;
 
  /**
   * The list of font names that we use in the application. This font
   * names should match the name of the font files that are located
   * within the fonts directory under assets.
   */
  private static String[] fontNames = new String[]{
    "MyriadPro-Regular",
    "MyriadPro-Bold",
    "MyriadPro-Semibold",
    "ChristopherHand",
    "HelveticaNeue-Medium",
    "HelveticaNeue-Bold"
  };
 
  /**
   * The cache that keeps the instances of the fonts.
   */
  private final Map<String, Typeface> fonts;
 
  /**
   * Constructor for the singleton controlled by getInstance(). This
   * method loads all the fonts and stores them in the fonts member.
   */
  private FontCache(Context context){
    // Every font is loaded up front, so getTypeface never touches the assets.
    this.fonts = new HashMap<>();
    
    //First, load all the fonts and put them into the cache
    for(String font : fontNames){
      // The asset path is built from the name, e.g. "MyriadPro-Bold" loads
      // "fonts/MyriadPro-Bold.ttf". A name with no matching file makes Typeface.createFromAsset
      // throw, so the whole cache fails to build.
      this.fonts.put(
        font,
        Typeface.createFromAsset(
          context.getAssets(),
          "fonts/" + font + ".ttf"
        )
      );
    }
  }
  
  /**
   * Retrieves the singleton instance of the font cache for accessing
   * the various fonts that we use.
   * 
   * @param context The task context for looking up the instance.
   */
  public static FontCache getInstance(Context context){
    // The context from the first call loads the fonts. Contexts passed on later calls are ignored.
    if(instance == null){
      instance = new FontCache(context);
    }
    
    return instance;
  }
 
  /**
   * Retrieves the font with the specified name. If the font does not
   * exist then null is returned.
   * 
   * @param fontName The name of the font to retrieve.
   */
 public Typeface getTypeface(String fontName){
    // Only names listed in fontNames are present. Any other name, including a differently cased
    // one, gives null.
    return this.fonts.get(fontName);
  }
}
