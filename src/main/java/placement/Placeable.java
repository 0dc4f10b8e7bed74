package placement;

import graphics.Transform;

/** Anything whose current pose can be read. */
public interface Placeable {
    Transform getPose();
}
