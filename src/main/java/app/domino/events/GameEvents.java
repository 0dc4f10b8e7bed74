/*
 * Fans game notifications out to two listener sets, each time by wrapping the listener loop in a
 * Runnable handed to the UiThreadRunner's runOnUiThread. Player listeners get every notification,
 * while game listeners get only game start, game end and early end. Arguments are captured as
 * finals at call time. The player list in notifyGameEnded and the open ends in notifyHandUpdated
 * are read from the session inside the Runnable instead. notifyNextTurn and notifyWaitingForPoser
 * route through notifyPhase.
 */
package app.domino.events;

import events.ListenerSet;
import app.domino.tiles.Domino;
import app.game.player.Player;
import app.session.Session;

import com.quavevan.app.main.UiThreadRunner;

import java.util.List;

public class GameEvents {

	/**
	 * Read inside Runnables: its queue for notifyGameEnded and its controller state for
	 * notifyHandUpdated.
	 */
	private final Session game;

    /**
     * The two listener sets. PlayerListener extends GameListener, so an object added to both sets
     * gets game start and end calls twice.
     */
    public static class Listeners {
        public final ListenerSet<GameListener> gameListeners = new ListenerSet();
        public final ListenerSet<PlayerListener> playerListeners = new ListenerSet();

        /**
         * Package-private, so outside code reaches the sets through a GameEvents instance.
         */
        Listeners() {

        }
    }

    public final Listeners listeners;
	/**
	 * Every notification is delivered through this runner's runOnUiThread.
	 */
	private final UiThreadRunner activity;

    /**
     * notifyPhase acts on six of these: game started, next round, waiting for poser, waiting for
     * pass, next turn and game ended early. Any other value passed there reaches no listener.
     */
    public enum GamePhase {
        GAME_CREATED,
        GAME_DESTROYED,
        GAME_STARTED,
        WAITING_FOR_NEXT_ROUND,
        ROUND_STARTED,
        RESHUFFLE_BYPASSED,
        RESHUFFLED,
        DOMINO_SELECTED,
        WAITING_FOR_POSER,
        POSER_DETERMINED,
        WAITING_FOR_PLAY,
        DOMINO_PLAYED,
        WAITING_FOR_PASS,
        PLAYER_PASSED,
        PASS_RECEIVED,
        WAITING_FOR_NEXT_TURN,
        ROUND_BLOCKED,
        ROUND_ENDED_WITH_WINNER,
        ROUND_ENDED_WITH_TIE,
        GAME_ENDED_WITH_WINNER,
        GAME_ENDED_WITHOUT_WINNER,
        GAME_ENDED_EARLY,
        PENALTY_RECEIVED,
        RESHUFFLE_TIMER
    }

	public GameEvents(Session game, UiThreadRunner activity) {
        this.game = game;
        listeners = new Listeners();
        this.activity = activity;
	}

	/**
	 * Tells player listeners that a tile went to a slot, with the score handed in by the caller.
	 */
	public void notifyDominoPlayed(final Player player, final Domino domino, final int slotId, final int score) {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener listener : listeners.playerListeners.listeners) {
					listener.onDominoPlayed(player, domino, slotId, score);
				}
			}
		});

	}

	/**
	 * The slot list is captured by reference, not copied, so listeners read whatever it holds when
	 * the Runnable runs.
	 */
	public void notifyDominoesSelected(final Player player, final List<Integer> slots, final boolean animate) {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener listener : listeners.playerListeners.listeners) {
					listener.onDominoesSelected(player, slots, animate);
				}
			}
		});
	}

    /**
     * Maps each handled phase to its callback. Game start and early end go to both sets, player
     * listeners first, and the rest go to player listeners only.
     */
    public void notifyPhase(final GamePhase phase) {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                switch (phase) {
                    case GAME_STARTED:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onGameStarted();
                        }
                        for (GameListener listener : listeners.gameListeners.listeners) {
                            listener.onGameStarted();
                        }
                        break;
                    case WAITING_FOR_NEXT_ROUND:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onNextRound();
                        }
                        break;
                    case WAITING_FOR_POSER:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onWaitingForPoser();
                        }
                        break;
                    case WAITING_FOR_PASS:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onWaitingForPass();
                        }
                        break;
                    case WAITING_FOR_NEXT_TURN:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onNextTurn();
                        }
                        break;
                    case GAME_ENDED_EARLY:
                        for (PlayerListener listener : listeners.playerListeners.listeners) {
                            listener.onGameEndedEarly();
                        }
                        for (GameListener listener : listeners.gameListeners.listeners) {
                            listener.onGameEndedEarly();
                        }
                        break;
				}
			}
		});
	}

    /**
     * Sends the same arguments plus the session's player array to player listeners first, then to
     * game listeners. The array is fetched per listener when the Runnable runs.
     */
    public void notifyGameEnded(final boolean hasWinner, final int round, final Player winner) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onGameEnded(hasWinner, round, game.queue.getPlayers(), winner);
                }
                for (GameListener listener : listeners.gameListeners.listeners) {
                    listener.onGameEnded(hasWinner, round, game.queue.getPlayers(), winner);
                }
            }
        });
	}

	/**
	 * Goes to player listeners only, with the points passed through unchanged.
	 */
	public void notifyPenalty(final Player player, final String reason, final int points) {
		activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener listener : listeners.playerListeners.listeners) {
					listener.onPenalty(player, reason, points);
				}
			}
		});
	}

	/**
	 * Reports a pass along with the turn number the caller supplies.
	 */
	public void notifyPlayerPassed(final Player player, final int turn) {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener listener : listeners.playerListeners.listeners) {
					listener.onPlayerPassed(player, turn);
				}
			}
		});
    }

	/**
	 * Reports the poser with the tile passed in.
	 */
	public void notifyPoserDetermined(final Player player, final Domino domino) {
		this.activity.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (PlayerListener listener : listeners.playerListeners.listeners) {
					listener.onPoserDetermined(player, domino);
				}
			}
		});

	}

    public void notifyReshuffleBypassed() {
        this.activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onReshuffleBypassed();
                }
            }
        });
    }

    /**
     * Forwards the remaining countdown value as given, with no range check.
     */
    public void notifyReshuffleTimerTick(final int remaining) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onReshuffleTimerTick(remaining);
                }
            }
        });
    }

    /**
     * Reports the player number the caller supplies.
     */
    public void notifyReshuffled(final int playerNumber) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onReshuffled(playerNumber);
                }
            }
        });
    }

    public void notifyReshuffle() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onReshuffle();
                }
            }
        });
    }

    /**
     * The cells grid goes out by reference, so every listener gets the same array.
     */
    public void notifyRoundTied(final String[][]  cells) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onRoundTied(cells);
                }
            }
        });
    }

    /**
     * Carries the blocked flag, the winner, the isKey flag, the result cells and the round's
     * worth, all captured unchanged.
     */
    public void notifyRoundWon(final boolean blocked,
                                   final Player winner,
                                   final boolean isKey,
                                   final String[][] cells,
                                   final int roundWorth) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onRoundWon(blocked, winner, isKey, cells, roundWorth);
                }
            }
        });
    }

    /**
     * Player listeners only, so game listeners hear nothing of a reset.
     */
    public void notifyGameReset() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    listener.onGameReset();
                }
            }
        });
    }

    /**
     * Shorthand for the WAITING_FOR_NEXT_TURN phase, which calls onNextTurn.
     */
    public void notifyNextTurn() {
        notifyPhase(GamePhase.WAITING_FOR_NEXT_TURN);
    }

    /**
     * Despite the name, this delivers onWaitingForPlay with the array from the controller state's
     * getSides.
     */
    public void notifyHandUpdated() {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                for (PlayerListener listener : listeners.playerListeners.listeners) {
                    // The open ends are read on the UI thread at delivery time, once per listener.
                    listener.onWaitingForPlay(game.controller.state.getSides());
                }
            }
        });
    }

    /**
     * Shorthand for the WAITING_FOR_POSER phase.
     */
    public void notifyWaitingForPoser() {
        notifyPhase(GamePhase.WAITING_FOR_POSER);
    }

    /**
     * Game-level callbacks, which GameEvents sends to both sets.
     */
    public interface GameListener {

        void onGameStarted();

        void onGameEnded(boolean hasWinner, int round, Player[] players, Player winner);

        void onGameEndedEarly();
    }

    /**
     * Per-move and per-round callbacks, delivered from the player listener loops above.
     */
    public interface PlayerListener extends GameListener {

        void onDominoesSelected(Player player, List<Integer> slots, boolean animate);

        void onRoundTied(String[][] cells);

        void onGameReset();

        void onDominoPlayed(Player player, Domino domino, int slotId, int score);

        void onPenalty(Player player, String reason, int points);

        void onRoundWon(boolean blocked, Player winner, boolean isKey, String[][] cells, int roundWorth);

        void onReshuffleTimerTick(int remaining);

        void onReshuffle();

        void onNextRound();

        void onPlayerPassed(Player player, int turn);

        void onReshuffleBypassed();

        void onPoserDetermined(Player player, Domino domino);

        void onWaitingForPoser();

        void onNextTurn();

        void onReshuffled(int playerNumber);

        void onWaitingForPass();

        /**
         * Receives the getSides array taken when the notifyHandUpdated Runnable runs.
         */
        void onWaitingForPlay(int[] sides);
    }
}
