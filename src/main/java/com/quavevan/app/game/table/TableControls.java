package com.quavevan.app.game.table;

import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.main.AppState;
import app.session.Session;
import com.quavevan.server.game.GameContext;

/**
 * User controls for Table
 */
public class TableControls {
    private final GameContext game;
    private final TableScreen table;
    private final TableAlerts alerts;
    private final int seat;

    public TableControls(TableScreen table, AppState appState) {
        this.table = table;
        alerts = table.alerts;
        game = appState.getGameManager();
        // The seat is computed once, so later changes to currentIndex do not move it.
        seat = computeSeat();
    }
    
    /**
     * Two places after currentIndex, wrapped only above 4. Index 0 gives 2, 2 gives 4, and 3 gives
     * 5 % 4 = 1.
     */
    private int computeSeat() {        
        int currentIndex = game.getState().seat;
        int seat = currentIndex + 2;
        if (seat > 4) {
            seat = seat % 4;
        }
        return seat;
    }
    
    private Session getState() {
        return game.getState().getTable().getRoom().getSession();
    }

    /**
     * The reshuffle countdown is marked finished before the reshuffle bypass.
     */
    public void resetRoundNow() {
        getState().controller.getPhase().markFinished();
        game.getState().bypassReshuffle();
    }

    public void playFirst() {
        game.getState().selectPoser(game.getState().seat);
    }

    public void playFromSeat() {
        game.getState().selectPoser(seat);
    }

    /**
     * Round alerts are hidden before the new round starts.
     */
    public void startGame() {
        alerts.hideRoundAlerts();
        game.getState().readyForNextRound();
    }

    public void tryStart() {
        // Asks for a reshuffle only for a non-admin whose seat has a nonzero reshuffle balance and
        // when canReshuffle() holds.
        if (!table.isAdmin() && table.localPlayer().reshuffles.getBalance() != 0 && table.canReshuffle()) {
            game.getState().reshuffle();
        }
    }

    /**
     * Start alerts are detached first, then the round starts, then the subclass hook runs.
     * onGameRestarted is empty in TableScreen.
     */
    public void restartGame() {
        alerts.hideStartAlerts();
        startGame();
        table.onGameRestarted();
    }

    /**
     * Board callbacks (DominoAnimator). A touched hand tile goes to the mediator; a touched pile
     * tile is selected while tiles remain in the pile.
     */
    public void onDominoClick(DominoNode tile, int value) {
        table.mediator.onDominoTouched(tile, value);
    }

    public void onPileClick(int index, boolean playForMe) {
        if (playForMe) {
            game.getState().selectDomino(index);
        } else {
            table.mediator.onTap();
        }
    }

    /**
     * All 28 tiles are drawn: the round controller is prompted (reshuffle countdown or poser).
     */
    public void onPileEmptied() {
        table.mediator.refresh();
    }

    /**
     * The board was reset for a new deal, so the player is asked to choose dominoes.
     */
    public void reset() {
        table.mediator.onTap();
    }
}
