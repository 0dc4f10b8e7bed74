package app.game.player;

import app.user.access.plan.PlanStatus;
import com.quavevan.app.main.UiThreadRunner;

/** Creates players. */
public interface PlayerFactory {
	/**
	 * Creates a new player.
	 * @param number		the number of the player
	 * @param profile		the profile of the player
	 * @param isSpectator	if the player is a spectator or not
	 * @param overrides		the overrides for the player
	 * @param runtime		the runtime for the player
	 */
	Player createPlayer(
		int number,
		com.quavevan.app.Player profile,
		boolean isSpectator,
		PlanStatus overrides,
		UiThreadRunner runtime);
}
