/*
 * Parses a plan code string of the form prefix-code into fixed flags. The flags depend on the
 * code's first letter, its first two letters and its last one or two characters. The tier is
 * worked out last from the type and the expired flag.
 */
package app.user.access.plan;

class PlanCode {
  private final String code;
  public final boolean commercial;
  public final String type;
  public final boolean closed;
  public final boolean expired;
  public final boolean free;
  public final boolean limited;
  public final boolean pending;
  public final boolean phoneOnly;
  public final boolean premium;
  public final boolean special;
  public final int tier;
  public final boolean trialPlan;
  
  PlanCode(String planCode)
  {
    // The code is the part after the first '-'; its first letter is the plan type
    String[] parts = planCode.split("-");
    // A string without '-' has only one part, so this line throws; any text after a second '-' is
    // dropped.
    code = parts[1];
    type = code.substring(0, 1);
    boolean hasSuffix = code.length() >= 2;
    String lastChar = null;
    String suffix;
    if (hasSuffix)
    {
      // Example: code "PCT" gives suffix "CT" and lastChar "T", so trialPlan and closed are both
      // true. A code of exactly "CT" is not closed, and a one-letter code like "C" sets neither
      // flag.
      suffix = code.substring(code.length() - 2);
      lastChar = suffix.substring(suffix.length() - 1);
    }
    else
    {
      suffix = null;
    }
    trialPlan = hasSuffix && lastChar.equals("T");
    closed = hasSuffix && ((suffix.equals("CT") && !code.equals("CT")) || lastChar.equals("C"));
    expired = type.equals("X");
    // Called after expired is assigned, because getTier reads it.
    tier = getTier();
    premium = type.equals("P");
    free = type.equals("F");
    limited = premium || expired;
    pending = closed && !trialPlan;
    // Codes starting "PH" also have type "P", so they count as premium and limited as well as
    // phoneOnly.
    phoneOnly = code.length() >= 2 && code.substring(0, 2).equals("PH");
    special = phoneOnly || expired;
    commercial = type.equals("C");
  }
  
  /**
   * Expired (type X) gives 2, type 3 gives 3, and every other type gives 4.
   */
  private int getTier()
  {
    int i = 4;
    if (type.equals("3")) {
      i = 3;
    }
    if (expired) {
      return 2;
    }
    return i;
  }
}
