/*
 * Builds a handler name from an underscore-separated string: "game_over" becomes "onGameOver",
 * each part capitalized with the rest lowercased.
 */
package app.util;

public class HandlerNames {

  public static String toOnHandlerName(String str) {
    String[] parts = str.split("_");
    for( int i = 0; i < parts.length; i++ ) {
      parts[i] = StringUtil.capitalize(parts[i]);
    }

    StringBuilder out = new StringBuilder("on");
    for( String part : parts ) {
      out.append(part);
    }

    return out.toString();
  }
}
