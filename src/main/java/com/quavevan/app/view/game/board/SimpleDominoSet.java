/*
 * Fills the set with DominoTile sprites and DominoFrame pile views in DominoSet's order, with
 * one-based tile ids and zero-based frame indices.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoFrame;
import com.quavevan.app.domino.graphic.DominoTile;

class SimpleDominoSet extends DominoSet {

    SimpleDominoSet(BoardCallback callback) {
        super(callback);
        for (int high = 6, i = 0; high >= 0; high--) {
            for (int low = 6; low >= 0; low--) {
                if (high >= low) {
                    sprites[i] = new DominoTile(high, low, i + 1, callback);
                    views[i] = new DominoFrame(i, callback);
                    i++;
                }
            }
        }
    }
}
