/*
 * Immutable tile with two end values, whose identity is its id.
 */
package app.domino.tiles;

public class Domino {

    public final int id;
    public final int top;
    public final int bottom;
    public final boolean isDouble;
    public final int pips;

    protected Domino(int top, int bottom, int index) {
        this.id = index;
        this.top = top;
        this.bottom = bottom;
        this.isDouble = top == bottom;
        pips = top + bottom;
    }

    public boolean hasValue(int value) {
        return value == top || value == bottom;
    }

    @Override
    public boolean equals(Object that) {
        // Equality uses the id alone, so two tiles with the same values but different ids are
        // unequal.
        return that instanceof Domino && ((Domino) that).id == id;
    }

    public boolean isPairOf(int top, int bottom) {
        // Order-free match: 5/3 matches (3,5), but a 3/5 tile fails (3,3) because a double is
        // asked for.
        return hasValue(top) && hasValue(bottom) && isDouble == (top == bottom);
    }

    @Override
    public String toString() {
        return top + "/" + bottom;
    }
}
