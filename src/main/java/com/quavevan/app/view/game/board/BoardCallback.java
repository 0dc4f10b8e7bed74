/*
 * Callbacks a board view answers: a tap on a pile, a tap on a domino with its value, and access to
 * the hosting activity.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;

public interface BoardCallback {

    void onPileClick(int pileIndex);

    void onDominoClick(DominoNode graphic, int value);

    android.support.v7.app.AppCompatActivity getActivity();
}
