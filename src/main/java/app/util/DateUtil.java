/*
 * Turns today's date, or the first ten characters of a "yyyy-MM-dd..." string, into one int day
 * number through toDayNumber.
 */
package app.util;

import java.util.Calendar;

public class DateUtil {

  public static int today() {
    Calendar cal = Calendar.getInstance();
    // Calendar months start at 0, so one is added to match the 1-based month parsed from strings.
    return toDayNumber(cal.get(Calendar.YEAR), cal.get(Calendar.MONTH)+1, cal.get(Calendar.DAY_OF_MONTH));
  }

  public static int fromDateString(String dateTime) {
    String date = dateTime.substring(0, 10);
    String[] dateParts = date.split("-");
    return toDayNumber(Integer.parseInt(dateParts[0]), Integer.parseInt(dateParts[1]), Integer.parseInt(dateParts[2]));
  }

  private static int toDayNumber(int year, int month, int day) {
    // For 2020-03-15: 2020*365 + 3*30 + 15 = 737405.
    return year * 365 + month * 30 + day;
  }

}
