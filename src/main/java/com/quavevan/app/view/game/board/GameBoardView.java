package com.quavevan.app.view.game.board;

import app.game.player.Player;
import com.quavevan.app.game.table.TableListener;

import java.util.List;

public interface GameBoardView extends BoardPresenter.BoardSource, BoardCallback {

    void showSelection(Player activePlayer, List<Integer> movableSlots,
                       boolean isComputerPlaying);

    void refresh();

    void reset(boolean restoreTiles, boolean hideTiles);

    /**
     * Ids are parsed with DominoSet.INSTANCE. The listener supplies the seat and receives the result.
     */
    void placeDominoes(String[] dominoIds, TableListener listener);
}
