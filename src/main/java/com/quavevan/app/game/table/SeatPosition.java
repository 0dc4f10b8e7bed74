/*
 * Four fixed positions with indices 0 bottom, 1 right, 2 top and 3 left; the private constructor
 * allows no others. The flags are worked out once from the index, and isHorizontal is set for
 * right and left. The index picks entries in the per-position view arrays.
 */
package com.quavevan.app.game.table;

public class SeatPosition {

    private SeatPosition(int index) {
        this.index = index;
        this.isTop = index == 2;
        this.isBottom = index == 0;
        this.isRight = index == 1;
        this.isLeft = index == 3;
        this.isHorizontal = isRight || isLeft;
    }

    public final int index;
    public final boolean isTop;
    public final boolean isBottom;
    public final boolean isRight;
    public final boolean isLeft;
    public final boolean isHorizontal;

    public static final SeatPosition BOTTOM = new SeatPosition(0);
    public static final SeatPosition RIGHT = new SeatPosition(1);
    public static final SeatPosition TOP = new SeatPosition(2);
    public static final SeatPosition LEFT = new SeatPosition(3);
}
