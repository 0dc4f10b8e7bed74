package com.quavevan.app.view.game.board;

import app.game.player.Player;
import com.quavevan.app.game.table.TableListener;

import java.util.List;

public interface GameBoardView extends BoardPresenter.BoardSource, BoardCallback {

    void showSelection(Player activePlayer, List<Integer> movableSlots,
                       boolean isComputerPlaying);

    void refresh();

    void setControlsEnabled(boolean isEnabled, boolean isDoubleSet);

    /**
     * Ids are parsed with DominoParser. The listener supplies the seat and receives the result.
     */
    void placeDominoes(String[] dominoIds, TableListener listener);
}
