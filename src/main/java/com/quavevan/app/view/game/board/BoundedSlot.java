/*
 * A chain end that also keeps a fixed box around its slot's origin and answers fit checks against
 * limits. Wide checks test a chain end's top or bottom edge as it is, while narrow checks first
 * push that edge out by the second horizontal dimension's extent.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

import graphics.Transform;

class BoundedSlot extends PlacementTracker implements ChainEnd {

    private final float[] bounds;

    /**
     * The box is built once from the inherited geometry as origin plus or minus each extent;
     * origin (100, 50) with extents 30 and 15 gives [70, 35, 130, 65].
     */
    BoundedSlot(int slotIndex, BoardScene.BoardLayout dimensions) {
        super(slotIndex, dimensions);
        // index order: [left, top, right, bottom]
        bounds = new float[]{
                geometry.origin.x - geometry.horizontalDims.first.extent(),
                geometry.origin.y - geometry.horizontalDims.second.extent(),
                geometry.origin.x + geometry.horizontalDims.first.extent(),
                geometry.origin.y + geometry.horizontalDims.second.extent()};
    }

    @Override
    boolean fitsBelowWide(EdgeBounds chainEnd, float limit) {
        return chainEnd.bottom <= limit;
    }

    @Override
    boolean fitsAboveWide(EdgeBounds chainEnd, float limit) {
        return chainEnd.top >= limit;
    }

    @Override
    boolean fitsBelowNarrow(EdgeBounds chainEnd, float limit) {
        // Example: bottom 200, extent 15, limit 210 gives 215, which does not fit, while the wide
        // check would accept 200.
        return chainEnd.bottom + geometry.horizontalDims.second.extent() <= limit;
    }

    @Override
    boolean fitsAboveNarrow(EdgeBounds chainEnd, float limit) {
        return chainEnd.top - geometry.horizontalDims.second.extent() >= limit;
    }

    @Override
    public Transform startChain(DominoNode graphic) {
        return computePoint(graphic, true);
    }

    @Override
    float edgeOffset(int seatSlot) {
        // Only seat slot 2 reads the box, at the inherited seat index, which must lie in 0 to 3;
        // every other slot keeps the superclass offset.
        return seatSlot == 2
                ? bounds[seat]
                : super.edgeOffset(seatSlot);
    }

    @Override
    int defaultRotation(DominoNode graphic) {
        return rotationForVertical(graphic);
    }
}
