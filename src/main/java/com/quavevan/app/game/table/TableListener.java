/*
 * Board-side callbacks that a seat implements on top of PlacementContext: taking tiles, applying
 * or refreshing a Session, exposing its panel and active state, and showing round start, a rounds
 * hint and a hand.
 */
package com.quavevan.app.game.table;

import java.util.List;

import app.domino.tiles.Domino;
import app.session.Session;
import com.quavevan.app.domino.graphic.DominoGraphics;
import com.quavevan.app.domino.graphic.DominoTile;
import com.quavevan.app.view.custom.ViewWrapper;
import com.quavevan.app.view.game.board.BoardPresenter.PlacementContext;

/**
 * Handles game events specific to board
 */
public interface TableListener extends PlacementContext {
    void setTiles(List<DominoTile> tiles);

    void applyState(Session state);

    void refreshState(Session state);

    ViewWrapper getPanel();

    boolean isActive();

    void onRoundStart();

    void showRoundHint(Domino left);

    void showHand(DominoGraphics.LargeDomino hand);
}
