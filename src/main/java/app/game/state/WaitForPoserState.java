package app.game.state;

import app.session.Session;
import app.game.player.Player;
import app.util.TickScheduler.Scheduler;

/**
 * Waits up to 60 ticks for the player being watched to reconnect, and ends as soon as they are
 * connected.
 */
class WaitForPoserState extends BaseState {

    private Player poser;

    WaitForPoserState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "WaitForPoserState");
    }

    private void finishPoserState() {
        timer.stop();
        game.controller.state.getRuleSetDeal().onStart(game);
    }

    // Falls back to the partner when the poser can't be waited on; finishes at once if neither can.
    private void beginPosing() {
        poser = game.controller.state.getLastWinner();
        Player across = poser.getAcross();

        // A connected or spectating poser needs no wait, so the partner is checked next.
        if (poser.connection.isRobotNow() || poser.spectator) {
            if (across.connection.isRobotNow() || across.spectator) {
                finishPoserState();
                return;
            }
            poser = across;
        }
        timer.start();
    }

    @Override
    public void onTick(int ticks) {
        // Ends on exactly tick 60 or on reconnection, whichever comes first.
        if (ticks == 60 || poser.connection.isRobotNow()) {
            finishPoserState();
        }
    }

    @Override
    void enter() {
        timer.pause();
        beginPosing();
    }

    @Override
    void exit() {
        timer.stop();
    }

    @Override
    void refresh() {
        if (poser.connection.isRobotNow()) {
            finishPoserState();
        }
    }

    @Override
    void resume() {
        // A reconnection during the disconnect ends the state at once instead of restarting the
        // wait.
        if (poser.connection.isRobotNow()) {
            finishPoserState();
        } else {
            timer.start();
        }
    }
}
