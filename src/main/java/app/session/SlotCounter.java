/*
 * Keeps one count for each pip value from 0 to 6 as dominoes are added and removed. A double
 * changes its single value once; any other domino changes both of its end values.
 */
package app.session;

import app.domino.tiles.Domino;

public class SlotCounter {
  private static int SLOT_COUNT;
  private final int[] counts = new int[SLOT_COUNT];

  /**
   * Runs during class initialisation, before any instance exists, so each counts array is created
   * with 7 slots.
   */
  static
  {
    SLOT_COUNT = 7;
  }

  public SlotCounter()
  {
    clear();
  }

  private void clear()
  {
    for (int i = 0; i < SLOT_COUNT; i++) {
      counts[i] = 0;
    }
  }

  public void decrement(Domino domino) {
    // End values must lie between 0 and 6, or the array access throws. Counts go negative if more
    // dominoes are removed than added.
    counts[domino.top] -= 1;
    if (domino.isDouble) {
      return;
    }
    counts[domino.bottom] -= 1;
  }

  public int getCount(int i) {
    return counts[i];
  }

  public void increment(Domino domino) {
    counts[domino.top] += 1;
    if (domino.isDouble) {
      return;
    }
    counts[domino.bottom] += 1;
  }

  public void reset() {
    clear();
  }
}
