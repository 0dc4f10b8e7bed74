/*
 * Contract for one open end of a domino chain: reset it, start or extend it, and query its open
 * value, tile count and playability.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

import graphics.Transform;

interface ChainEnd {

    void reset();

    Transform placeNext(DominoNode graphic);

    Transform startChain(DominoNode graphic);

    int getPosedCount();

    int getOpenValue();

    boolean canPlay(DominoNode graphic);
}
