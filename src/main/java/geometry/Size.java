/*
 * Immutable width and height pair held as floats.
 */
package geometry;

public class Size {

    public final float width;
    public final float height;

    public Size(float width, float height) {
        this.width = width;
        this.height = height;
    }
}
