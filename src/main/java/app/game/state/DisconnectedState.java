/*
 * Holds the game while a player is dropped. Entry starts the timer, and each tick clears
 * connections and then restores the parked state with failure once every player is out of time.
 * Play, ready, done and pass events are wrapped as actions in the machine's queue and are replayed
 * after a restore. A reconnect result after which the session queue reports allDisconnected
 * restores the parked state with success.
 */
package app.game.state;

import app.session.Session;
import app.domino.action.DoneAction;
import app.domino.action.PlayAction;
import app.domino.action.ReadyAction;
import app.domino.action.PassAction;
import app.game.player.Player;
import app.domino.tiles.Domino;
import app.util.TickScheduler.Scheduler;

class DisconnectedState extends BaseState {

    DisconnectedState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "DisconnectedState");
    }

    /**
     * Restoring with false may instead only announce an early game end when
     * game.config.canEndEarly is set, leaving this state current.
     */
    private void resumeOrWait() {
        if (game.queue.allOutOfTime()) {
            game.tracker.restorePreviousState(false);
        }
    }

    @Override
    public void update(Player player) {
        // A null player skips both the timer restart and the restore check.
        if (player == null) {
            return;
        }

        // A dropped player who has not left (no robot, no hiatus) and still has grace time restarts
        // the timer and skips the restore check.
        if (player.connection.isDisconnectedNow() && !player.connection.isRobotNow() && !player.connection.isInHiatusNow()) {
            if (player.connection.getRemaining() > 0) {
                timer.start();
                return;
            }
        }

        resumeOrWait();
    }

    @Override
    public void onTick(int ticks) {
        game.queue.clearConnections();
        resumeOrWait();
    }

    @Override
    void enter() {
        timer.start();
    }

    @Override
    void exit() {
        timer.stop();
    }

    // While disconnected, incoming actions are queued and replayed once the previous state is restored.
    @Override
    public void onPlay(final Player player, final Domino domino, final int position) {
        PlayAction action = new PlayAction(game, player, domino, position);
        game.tracker.actions.add(action);
    }

    @Override
    public void onReady(Player player) {
        ReadyAction action = new ReadyAction(game, player);
        game.tracker.actions.add(action);
    }

    @Override
    public void onDone(final Player player) {
        DoneAction action = new DoneAction(game, player);
        game.tracker.actions.add(action);
    }

    @Override
    public void setPlayerResult(final Player player, final com.quavevan.app.Player result) {
        super.setPlayerResult(player, result);
        // Tested after the reconnect result is applied, so that result already counts toward the
        // check.
        if (game.queue.allDisconnected()) {
            game.tracker.restorePreviousState(true);
        }
    }

    @Override
    public void onPass(final Player player) {
        PassAction action = new PassAction(game, player);
        game.tracker.actions.add(action);
    }

    @Override
    void refresh() { }

    @Override
    void resume() { }
}
