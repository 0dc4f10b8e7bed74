package app.domino.action;

import app.domino.tiles.Domino;
import app.game.player.Player;
import app.session.Session;

/**
 * Captures the session, player, tile and slot now, so the play is replayed to the current state only when execute runs.
 */
public class PlayAction implements Action {
	private final Session game;
	private final Player player;
	private final Domino domino;
	private final int slot;

	public PlayAction(Session game, Player player, Domino domino, int slot) {
		this.game = game;
		this.player = player;
		this.domino = domino;
		this.slot = slot;
	}

	@Override
	public void execute() {
        game.tracker.getCurrentState().onPlay(player, domino, slot);
	}
}
