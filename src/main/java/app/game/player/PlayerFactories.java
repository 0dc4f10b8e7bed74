package app.game.player;

import app.user.access.plan.PlanStatus;
import com.quavevan.app.main.UiThreadRunner;

/** Provides references to standard player creation factories. */
public class PlayerFactories {
	/** The standard player factory. */
	public static final StandardPlayerFactory STANDARD = new StandardPlayerFactory();
	/** The bot player factory. */
	public static final BotPlayerFactory BOT = new BotPlayerFactory();

	//#region StandardPlayerFactory Class

	public static class StandardPlayerFactory implements PlayerFactory {
		/**
		 * The private constructors leave STANDARD and BOT as the only instances.
		 */
		private StandardPlayerFactory() {}
		@Override
		public Player createPlayer(
			int number,
			com.quavevan.app.Player profile,
			boolean spectator,
			PlanStatus overrides,
			UiThreadRunner runtime) {
			return new Player(number, profile, spectator, overrides, runtime);
		}
	}

	//#endregion

	//#region BotPlayerFactory Class

	public static class BotPlayerFactory implements PlayerFactory {
		private BotPlayerFactory() {}
		@Override
		public Player createPlayer(
			int number,
			com.quavevan.app.Player profile,
			boolean spectator,
			PlanStatus overrides,
			UiThreadRunner runtime) {
			// The bot seat is built the same way but ignores added points.
			return new BotPlayer(number, profile, spectator, overrides, runtime);
		}
	}

	//#endregion
}
