/*
 * Base of the 28-tile double-six set: three parallel arrays where index i is the same tile in
 * each, with subclasses filling sprites and views.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.AbstractDominoGraphic;
import com.quavevan.app.domino.graphic.DominoGraphics.LargeDomino;
import com.quavevan.app.view.custom.ViewWrapper;

abstract class DominoSet {

    final ViewWrapper[] views;
    final LargeDomino[] dominoes;
    final AbstractDominoGraphic[] sprites;

    DominoSet(BoardCallback callback) {
        sprites = new AbstractDominoGraphic[28];
        views = new ViewWrapper[28];
        dominoes = new LargeDomino[28];

        // The order runs 6-6, 6-5 … 6-0, 5-5 … 0-0, and each tile's id is its index plus one.
        for (int high = 6, numTile = 0; high >= 0; high--) {
            for (int low = 6; low >= 0; low--) {
                if (high >= low) {
                    LargeDomino domino = new LargeDomino(high, low, numTile + 1, callback);
                    dominoes[numTile] = domino;
                    numTile++;
                    domino.showFace();
                    domino.bringToFront();
                }
            }
        }
    }
}
