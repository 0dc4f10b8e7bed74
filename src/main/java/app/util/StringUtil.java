/*
 * Small string helpers: capitalizing, formatting seconds as m:ss, reversing text or numbers, and
 * checking a prefix.
 */
package app.util;

public class StringUtil {

  public static String capitalize(String str) {
    // An empty string makes substring throw StringIndexOutOfBoundsException; "aBC" becomes "Abc".
    String first = str.substring(0, 1);
    String rest = str.substring(1);
    return first.toUpperCase() + rest.toLowerCase();
  }

  public static String formatDuration(int duration) {
    if( duration < 0 ) {
      return "EXPIRED";
    }

    // For 125 seconds, min is 2 and sec is 5, so the result is "2:05"; seconds under 10 get a
    // leading zero.
    long min = Math.round(Math.floor(duration / 60D));
    int sec = duration % 60;

    StringBuilder out = new StringBuilder();
    out.append(min).append(":");
    out.append(sec < 10 ? "0" : "");
    out.append(sec);

    return out.toString();
  }

  public static String reverseNumber(int value) {
    return reverse(Integer.toString(value));
  }

  public static String reverse(String str) {
    return new StringBuilder(str).reverse().toString();
  }

  public static boolean startsWith(String str, String sub) {
    // Checked first so that substring never reads past the end of str.
    if( sub.length() > str.length() ) {
      return false;
    }

    String start = str.substring(0, sub.length());
    return start.equals(sub);
  }

}
