package com.quavevan.app.game.table;

import com.quavevan.app.main.AppState;
import app.session.Session;
import com.quavevan.server.game.GameContext;

/**
 * User controls for Table
 */
public class TableControls {
    private final GameContext game;
    private final TableScreen resetRound;
    private final TableAlerts alerts;
    private final int seat;

    public TableControls(TableScreen resetRound, AppState appState) {
        this.resetRound = resetRound;
        alerts = resetRound.alerts;
        game = appState.getGameManager();
        // The seat is computed once, so later changes to currentIndex do not move it.
        seat = computeSeat();
    }
    
    /**
     * Two places after currentIndex, wrapped only above 4. Index 0 gives 2, 2 gives 4, and 3 gives
     * 5 % 4 = 1.
     */
    private int computeSeat() {        
        int currentIndex = game.getState().currentIndex;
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
     * The phase's auto-play runs before the reshuffle bypass.
     */
    public void resetRoundNow() {
        getState().controller.getPhase().onAutoPlay();
        game.getState().bypassReshuffle();
    }

    public void playFirst() {
        game.getState().playFrom(game.getState().currentIndex);
    }

    public void playFromSeat() {
        game.getState().playFrom(seat);
    }

    /**
     * Round alerts are hidden before the new round starts.
     */
    public void startGame() {
        alerts.hideRoundAlerts();
        doNothing();
        game.getState().startRound();
    }

    public void tryStart() {
        // Advances only for a non-admin whose current player has a nonzero reshuffle count and
        // when canBeginRound() holds.
        if (!game.getState().admin && resetRound.currentRound().reshuffles.getCount() != 0 && resetRound.canBeginRound()) {
            game.getState().advanceRound();
        }
    }

    private void doNothing() {
    }

    /**
     * Start alerts are detached first, then the round starts, then the subclass hook runs.
     * onEmptyHook is empty in TableScreen.
     */
    public void restartGame() {
        alerts.hideStartAlerts();
        startGame();
        resetRound.onEmptyHook();
    }
}
