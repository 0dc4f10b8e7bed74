package app.game.player;

import com.quavevan.app.main.UiThreadRunner;
import events.ListenerSet;

/** Manages listeners for changes to player properties. */
public class PlayerListeners extends ListenerSet<PlayerListeners.Listener> {
	/** The method caller. */
	private final UiThreadRunner runtime;
	/** Initializes a new player property listener manager. */
	PlayerListeners(UiThreadRunner runtime) {
		// Every notify posts to the UI thread, so listeners run after the change and read whatever
		// state exists when they run, which may include later changes.
		this.runtime = runtime;
	}

	/** Fires the turn changed event. */
	void notifyTurnChanged() {
		/* asynchronously signal the turn events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				// The set of listeners is read when the runnable runs on the UI thread, not when
				// the event was raised.
				for (Listener listener : listeners) {
					// Connection raises this when a disconnect starts, ticks, ends or is loaded.
					listener.onTurnChanged();
				}
			}
		});
	}

	/** Fires the hiatus changed event. */
	void notifyHiatusChanged() {
		/* asynchronously signal the hiatus events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onHiatusChanged();
				}
			}
		});
	}

	/** Fires the badge changed event. */
	void notifyBadgeChanged() {
		/* asynchronously signal the badge events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onBadgeChanged();
				}
			}
		});
	}

	/** Fires the ready changed event. */
	void notifyReadyChanged() {
		/* asynchronously signal the ready events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onReadyChanged();
				}
			}
		});
	}

	/** Fires the balance changed event. */
	void notifyBalanceChanged() {
		/* asynchronously signal the balance events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onBalanceChanged();
				}
			}
		});
	}

	/** Fires the connection changed event. */
	void notifyConnectionChanged() {
		/* asynchronously signal the connection events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onConnectionChanged();
				}
			}
		});
	}

	/** Fires the score changed event. */
	void notifyScoreChanged() {
		/* asynchronously signal the score events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onScoreChanged();
				}
			}
		});
	}

	/** Fires the timer changed event. */
	void notifyTimerChanged() {
		/* asynchronously signal the timer events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onTimerChanged();
				}
			}
		});
	}

	/** Fires the disconnect changed event. */
	void notifyDisconnectChanged() {
		/* asynchronously signal the disconnect changed events */
		runtime.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (Listener listener : listeners) {
					listener.onDisconnectChanged();
				}
			}
		});
	}

	/** Represents a listener of events that happen to a player. */
	public interface Listener {
		/** Occurs when the disconnect status or disconnect timer of a player changes. */
		void onTurnChanged();
		/** Occurs when the hiatus status of a player changes. */
		void onHiatusChanged();
		/** Occurs when the deal order of a player changes. */
		void onBadgeChanged();
		/** Occurs when the ready status of a player changes. */
		void onReadyChanged();
		/** Occurs when the balance of a player changes. */
		void onBalanceChanged();
		/** Occurs when the robot status of a player changes. */
		void onConnectionChanged();
		/** Occurs when the score of a player changes. */
		void onScoreChanged();
		/** Occurs when the speed or time banked of a player changes. */
		void onTimerChanged();
		/** Occurs when the time taken by a player changes. */
		void onDisconnectChanged();
	}
}
