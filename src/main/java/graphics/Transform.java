package graphics;

/**
 * A pose on the board: x, y and rotation in degrees. Rotation 0 or 180 stands the tile's long axis
 * upright.
 */
public class Transform {

    public float x;
    public float y;
    public float rotation;

    public Transform() {
    }

    public Transform(float x, float y) {
        this(x, y, 0);
    }

    public Transform(float x, float y, float rotation) {
        this.x = x;
        this.y = y;
        this.rotation = rotation;
    }

    public Transform copy() {
        return new Transform(x, y, rotation);
    }

    public boolean isVertical() {
        return rotation % 180 == 0;
    }

    public boolean isUpright() {
        return isVertical();
    }
}
