package geometry;

/**
 * Two lengths, the first along x and the second along y. Callers read each under several names.
 */
public class Dimensions {

    public final Length width, x, horizontal, xSpan, first;
    public final Length height, y, vertical, ySpan, second;

    public Dimensions(float first, float second) {
        this.width = this.x = this.horizontal = this.xSpan = this.first = new Length(first);
        this.height = this.y = this.vertical = this.ySpan = this.second = new Length(second);
    }

    /** One length: read whole, halved (the extent either side of a centre) or scaled. */
    public static class Length {

        private final float value;

        Length(float value) {
            this.value = value;
        }

        public float full() { return value; }

        public float getValue() { return value; }

        public float getWidth() { return value; }

        public float getStart() { return value; }

        public float getEnd() { return value; }

        public float half() { return value / 2; }

        public float getHeight() { return value / 2; }

        public float extent() { return value / 2; }

        public float times(float factor) { return value * factor; }

        public float scale(float factor) { return value * factor; }
    }
}
