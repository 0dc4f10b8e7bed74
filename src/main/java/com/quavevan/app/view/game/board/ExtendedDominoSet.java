/*
 * Fills the set with SmallDomino sprites, a DominoTile per tile in extras and ScaledDominoFrame
 * pile views, in DominoSet's order; tiles get one-based ids while frames get the zero-based index.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.domino.graphic.DominoGraphics.ScaledDominoFrame;
import com.quavevan.app.domino.graphic.DominoGraphics.SmallDomino;

class ExtendedDominoSet extends DominoSet {

    final DominoTile[] extras;

    ExtendedDominoSet(BoardCallback callback) {
        super(callback);
        extras = new DominoTile[28];

        for (int high = 6, i = 0; high >= 0; high--) {
            for (int low = 6; low >= 0; low--) {
                if (high >= low) {
                    sprites[i] = new SmallDomino(high, low, i + 1, callback);
                    extras[i] = new DominoTile(high, low, i + 1,  callback);
                    views[i] = new ScaledDominoFrame(i, callback);
                    i++;
                }
            }
        }
    }
}
