package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

/**
 * Receives turn changes and placements from the board.
 */
public interface BoardCallback {

    void onTurnChanged(int activePlayer);

    void onDominoPlaced(DominoNode graphic, int nextPlayer);

    android.support.v7.app.c_2 getDialog();
}
