package app.domino.action;

import app.game.player.Player;
import app.session.Session;

/**
 * Holds the session and player until execute replays their done signal to the current state.
 */
public class DoneAction implements Action {
    private final Session game;
    private final Player player;

    public DoneAction(Session game, Player player) {
        this.game = game;
        this.player = player;
    }

    @Override
    public void execute() {
        game.tracker.getCurrentState().onDone(player);
    }
}
