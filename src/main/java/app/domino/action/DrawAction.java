package app.domino.action;

import app.game.player.Player;
import app.session.Session;

/**
 * Holds the session and player until execute replays their done signal to the current state.
 */
public class DrawAction implements Action {
    private final Session game;
    private final Player round;

    public DrawAction(Session game, Player round) {
        this.game = game;
        this.round = round;
    }

    @Override
    public void execute() {
        game.tracker.getCurrentState().onDone(round);
    }
}
