/*
 * Immutable x and y coordinate pair held as floats.
 */
package geometry;

public class Point {

    public final float x;
    public final float y;

    public Point(float x, float y) {
        this.x = x;
        this.y = y;
    }
}
