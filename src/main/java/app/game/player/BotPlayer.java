package app.game.player;

import app.user.access.plan.PlanStatus;
import com.quavevan.app.main.UiThreadRunner;

/** Represents a player that does not score any points. */
public class BotPlayer extends Player {

	/** Initializes a new player that does not score. */
	BotPlayer(
		int number,
		com.quavevan.app.Player profile,
		boolean spectator,
		PlanStatus overrides,
		UiThreadRunner runtime) {
		/* just defer to super */
		super(number, profile, spectator, overrides, runtime);
	}

	//#region Internal Methods

	@Override
	public void addScore(int worth, int max) {
		/* do nothing */
	}

	/**
	 * Overridden as well, since the inherited version would still lower a score above the limit;
	 * setScore and load still change the score.
	 */
	@Override
	public void addScoreCapped(int worth, int limit, int max) {
		/* do nothing */
	}

	//#endregion
}
