/*
 * Sends debug messages to the Android log under one fixed tag.
 */
package app.util;

import android.util.Log;

public class LogUtil {

  public static void debug(String msg) {
    Log.d("*** JD Debug: ***", msg);
  }

}
