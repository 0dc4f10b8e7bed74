/*
 * Waits for all players to be ready before the next round. Entry marks everyone not ready,
 * announces the phase, resets timers and starts the state timer. Whenever the controller reports
 * the round ready, refresh marks each connected player ready through onReady. The call that makes
 * everyone ready triggers controller.skipTurn. Each tick clears discards and refreshes.
 */
package app.game.state;

import java.util.List;

import app.session.Session;
import app.domino.events.GameEvents;
import app.game.player.Player;
import app.util.TickScheduler.Scheduler;

class WaitForNextRoundState extends BaseState {

    WaitForNextRoundState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "WaitForNextRoundState");
    }

    @Override
    public void onTick(int ticks) {
        game.queue.clearDiscards();
        refresh();
    }

    @Override
    void enter() {
        game.queue.setAllNotReady(true);

        game.events.notifyPhase(GameEvents.GamePhase.WAITING_FOR_NEXT_ROUND);
        game.queue.resetTimers();

        timer.start();
        refresh();
    }

    @Override
    void exit() {
        timer.stop();
    }

    @Override
    void refresh() {
        if (!game.controller.state.isRoundReady()) {
            return;
        }
        List<Player> players = game.queue.getConnectedPlayers();
        for (Player player : players) {
            onReady(player);
        }
    }

    @Override
    public void onReady(final Player player) {
        // A repeated ready from the same player is ignored, so it cannot trigger skipTurn a second
        // time.
        if (player == null || player.isReady()) {
            return;
        }
        player.setReady();

        if (!game.queue.allReady()) {
            return;
        }
        game.controller.skipTurn();
    }

    @Override
    void resume() {
        timer.start();
        refresh();
    }
}
