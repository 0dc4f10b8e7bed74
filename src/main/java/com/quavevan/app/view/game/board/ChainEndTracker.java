/*
 * Follows one end of the chain through a fixed row of precomputed positions, where the row is the
 * slot index and the step is the number of tiles placed so far. It keeps the pip value still open
 * at this end, uses it to turn each tile, then moves it to the tile's other half. Starting a chain
 * only records the open value; it places nothing and returns null.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

import graphics.Transform;

class ChainEndTracker implements ChainEnd {

    private final SlotLayout layout;
    private final int slotIndex;
    private int openValue;
    private int posedCount;

    ChainEndTracker(int slot, SlotLayout slotLayout) {
        slotIndex = slot;
        layout = slotLayout;
        reset();
    }

    @Override
    public void reset() {
        posedCount = 0;
        // -1 marks an end with no chain started yet.
        openValue = -1;
    }

    @Override
    public Transform placeNext(DominoNode graphic) {
        return buildPosition(graphic, false);
    }

    @Override
    public Transform startChain(DominoNode graphic) {
        openValue = graphic.getTop();
        return null;
    }

    @Override
    public int getPosedCount() {
        return posedCount;
    }

    @Override
    public int getOpenValue() {
        return openValue;
    }

    @Override
    public boolean canPlay(DominoNode graphic) {
        return graphic.hasValue(openValue);
    }

    Transform buildPosition(DominoNode graphic, boolean isFirst) {
        // Throws once posedCount runs past the row's length, for example after 17 tiles on row 0
        // or a second tile on row 4.
        SlotPosition position = layout.slots[slotIndex][posedCount];
        Transform slot = position;
        // The first tile keeps the position's own angle; later ones get a rotation from the open
        // value, which has to be read before advance replaces it.
        if (!isFirst) {
            slot = new Transform(slot.x, slot.y, rotationFor(graphic, position));
        }
        advance(graphic);
        return slot.copy();
    }

    private int rotationFor(DominoNode graphic, SlotPosition slot) {
        int angle = 0;
        // Directions 0 and 1 turn the tile a quarter one way or the other, 2 and 3 leave it
        // upright or flip it, and any other code, such as the start row's 4, yields 0. Example:
        // open 3 with direction 0 gives 90 for pips 3 and -90 for pips 5.
        switch (slot.direction) {
            case 0:
                return graphic.getPips() == openValue ? 90 : -90;
            case 1:
                return graphic.getTop() == openValue ? 90 : -90;
            case 2:
                return graphic.getPips() == openValue ? 0 : 180;
            case 3:
                return graphic.getTop() == openValue ? 0 : 180;
        }
        return angle;
    }

    private void advance(DominoNode graphic) {
        // The half that did not match becomes the open value: open 3 with top 3 and pips 5 leaves
        // 5 open, and a double leaves the value unchanged.
        openValue = (graphic.getTop() == openValue)
                ? graphic.getPips()
                : graphic.getTop();
        posedCount++;
    }
}
