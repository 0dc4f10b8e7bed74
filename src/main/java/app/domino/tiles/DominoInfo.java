/*
 * Read-only view of a tile: id, values, doubleness, pip total.
 */
package app.domino.tiles;

public interface DominoInfo {
    int getId();

    boolean hasValue(int value);

    boolean isDouble();

    int getPips();

    int getTop();
}
