package app.game.state;

import app.session.Session;
import app.game.player.Player;
import app.util.TickScheduler.Scheduler;

/**
 * Waits up to 60 ticks for a poser who is neither a robot nor a spectator, and ends as soon as
 * that poser becomes a robot.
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

        // A robot or spectating poser is not waited for, so the partner is checked next.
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
        // Ends on exactly tick 60 or when the poser becomes a robot, whichever comes first.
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
        // A poser who became a robot during the disconnect ends the state at once instead of
        // restarting the wait.
        if (poser.connection.isRobotNow()) {
            finishPoserState();
        } else {
            timer.start();
        }
    }
}
