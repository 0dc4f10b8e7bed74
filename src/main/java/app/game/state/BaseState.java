/*
 * Common base for the game states. Each state owns a scheduler timer with itself registered as the
 * tick listener. Two states are equal when their names match, which StateMachine relies on when it
 * compares the current and parked states. Player events default to doing nothing, so a state
 * overrides only the ones it handles. StateMachine calls enter, exit, refresh and resume as it
 * switches states.
 */
package app.game.state;

import app.session.Session;
import app.game.player.Player;
import app.domino.tiles.Domino;
import app.util.TickScheduler.Scheduler;
import app.util.TickScheduler.TickListener;
import app.util.TickScheduler.Timer;

public abstract class BaseState implements TickListener {

    final String stateName;
    final Session game;
    final Timer timer;

    BaseState(Session gameSession, Scheduler scheduler, String name) {
        stateName = name;
        game      = gameSession;

        timer = scheduler.createTimer();
        timer.addListener(this);
    }

    public void update(Player targetPlayer) {
        // onDisconnect leaves the disconnected state current, because the parked state is never
        // itself the disconnected one, so the forwarded call always reaches
        // DisconnectedState.update.
        game.tracker.onDisconnect();
        game.tracker.getCurrentState().update(targetPlayer);
    }

    @Override
    public boolean equals(final Object obj) {
        return (obj instanceof BaseState) &&
                ((BaseState) obj).stateName.equals(stateName);
    }

    public void finish(final Player player, final boolean leaving) {
        player.connection.updateHiatus(leaving);
        refresh();
    }

    public void setPlayerResult(final Player player, final com.quavevan.app.Player result) {
        player.connection.reconnect(result);
    }

    abstract void enter();

    abstract void exit();

    abstract void refresh();

    public void onPlay(Player player, Domino domino, int position) { }

    public void onReady(Player player) { }

    public void onDone(Player player) { }

    abstract void resume();

    public void onCardSelected(Player player, int position, boolean local) { }

    public void onPass(Player player) { }
}
