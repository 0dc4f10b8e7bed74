/*
 * Gives a window to reshuffle after hands are chosen. Entry rebuilds the flag map for waiting
 * players, then starts the timer if the controller's state allows passing and finishes at once
 * otherwise. It finishes through controller.advance when the tick count reaches the limit from
 * AccessRules.getRetentionLevel. refresh also finishes it once passing is no longer allowed.
 */
package app.game.state;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

import app.user.access.AccessRules;
import app.session.Session;
import app.game.player.Player;
import app.util.TickScheduler.Scheduler;

class WaitForReshuffleState extends BaseState {

    /**
     * Keyed by player number and rebuilt on each entry with false for every waiting player.
     */
    private final Map<Integer, Boolean> reshuffleFlags = new HashMap<>();

    WaitForReshuffleState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "WaitForReshuffleState");
    }

    private void finishReshuffle() {
        timer.stop();
        game.controller.advance();
    }

    private void resetReshuffleFlags() {
        reshuffleFlags.clear();
        List<Player> players = game.queue.getWaitingPlayers();
        for (Player player : players) {
            reshuffleFlags.put(player.number, Boolean.FALSE);
        }
    }

    private int getReshuffleLimit() {
        return AccessRules.getRetentionLevel(game.config);
    }

    private void checkReshuffleNeeded() {
        if (game.controller.state.canPassNow()) {
            timer.start();
        } else {
            finishReshuffle();
        }
    }

    @Override
    public void onTick(int ticks) {
        if (ticks == getReshuffleLimit()) {
            finishReshuffle();
        }
    }

    @Override
    void enter() {
        resetReshuffleFlags();
        timer.pause();
        checkReshuffleNeeded();
    }

    @Override
    void exit() {
        timer.stop();
    }

    @Override
    void refresh() {
        if (!game.controller.state.canPassNow()) {
            finishReshuffle();
        }
    }

    @Override
    void resume() {
        checkReshuffleNeeded();
    }

    int remainingReshuffles() {
        // For example, a limit of 10 after 4 ticks gives 6.
        return getReshuffleLimit() - timer.getTicks();
    }
}
