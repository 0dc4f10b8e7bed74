package app.domino.action;

import app.game.player.Player;
import app.session.Session;

/**
 * Holds the session and player until execute replays their pass to the current state.
 */
public class TurnAction implements Action {

	private final Session game;
	private final Player round;

	public TurnAction(Session game, Player round) {
		this.game = game;
		this.round = round;
	}

	@Override
	public void execute() {
        game.tracker.getCurrentState().onPass(round);
	}
}
