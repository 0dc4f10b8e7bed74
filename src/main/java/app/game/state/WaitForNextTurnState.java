/*
 * Collects done signals after a turn. Entry marks everyone not ready, announces the next turn and
 * at once treats each connected player as done. Only players outside getConnectedPlayers still
 * have to answer through onDone. The call that makes everyone ready invokes controller.finishTurn.
 * Ticks and exit do nothing here.
 */
package app.game.state;

import java.util.List;

import app.session.Session;
import app.game.player.Player;
import app.util.TickScheduler.Scheduler;

class WaitForNextTurnState extends BaseState {

    WaitForNextTurnState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "WaitForNextTurnState");
    }

    @Override
    public void onTick(int ticks) { }

    @Override
    void enter() {
        game.queue.setAllNotReady(false);
        game.events.notifyNextTurn();
        refresh();
    }

    @Override
    void exit() { }

    @Override
    void refresh() {
        List<Player> players = game.queue.getConnectedPlayers();
        for (Player player : players) {
            onDone(player);
        }
    }

    @Override
    public void onDone(final Player player) {
        if (player == null || player.isReady()) {
            return;
        }
        player.setReady();

        if (!game.queue.allReady()) {
            return;
        }
        game.controller.finishTurn();
    }

    @Override
    void resume() {
        refresh();
    }
}
