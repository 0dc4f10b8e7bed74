/*
 * Slot indexes 0 to 3 that FourSlotStrategy loops over.
 */
package app.domino.ai;

public class SlotIndexes {

    public final static int[] indices = new int[]{0, 1, 2, 3};

}
