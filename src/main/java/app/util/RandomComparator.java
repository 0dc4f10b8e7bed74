/*
 * One shared comparator that orders any two objects at random.
 */
package app.util;

import java.util.Comparator;

public class RandomComparator implements Comparator<Object> {

  public static final RandomComparator instance = new RandomComparator();

  private RandomComparator() {}

  @Override
  public int compare(Object lhs, Object rhs) {
    // floor(random*2) is 0 or 1, so this returns -1 or 1, never 0.
    return (int) Math.floor(Math.random() * 2) * 2 - 1;
  }

}
