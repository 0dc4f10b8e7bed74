package com.quavevan.app.view.game.board;

import graphics.Transform;

class SlotPosition extends Transform {

    // Selects how the rotation of a placed domino is derived from the open value
    final int direction;

    /**
     * angle becomes the Transform rotation. type is 0 to 3 for chain cells and 4 for the start
     * cell.
     */
    SlotPosition(float x, float y, int angle, int type) {
        super(x, y, angle);
        direction = type;
    }
}
