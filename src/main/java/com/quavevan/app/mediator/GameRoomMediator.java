package com.quavevan.app.mediator;

import app.session.Session;
import app.game.player.Player;
import app.game.round.RoundController;
import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.util.LogUtil;
import app.util.StringUtil;

import com.quavevan.app.main.AppState;
import com.quavevan.app.media.Feedback;
import com.quavevan.app.media.SoundBank;
import com.quavevan.app.game.table.TableListener;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.server.game.GameContext;

/**
 * Handles and coordinates all of the different actions that could occur during a
 * game and make it visible in the game room. Controls the visual results and
 * updates based on the rules of the selected games.
 */
public class GameRoomMediator extends BaseGameMediator {

	/* Feedback for the Eyes Free mode. */
	private Feedback feedback;

	/* The model used for updating the visible portion of the game. */
	private final RoundController controller;

	/* The model storing all of the states of the game. */
	private final Session gameModel;

	/* The server game. */
	private final GameContext serverGame;

	/* Sound bank for playing the sounds. */
	private final SoundBank sounds;

	/**
	 * Constructs a new instance.
	 * 
	 * @param screen The game screen visible to the player.
	 * @param sounds The sound bank for playing the sounds.
  	 * @param app    The app state.
	 */
	public GameRoomMediator(TableScreen       screen,
						    SoundBank         sounds,
                            AppState          app)
	{
		// The base constructor registers this as a listener and leaves no game bound. bindGame
		// below attaches the session before any event needs it.
		super(screen, app);
		
		serverGame = app.getGameManager();
		gameModel = serverGame.getState().getTable().getRoom().getSession();
		controller = gameModel.controller;
		this.sounds = sounds;

		bindGame(gameModel);
		// This runs last. Until it does, feedback is null, so stopFeedbackLoop does nothing.
		initFeedback();
	}

	/**
	 * Shows the "BLOCKED" message and then shows the player counts for the round.
	 * 
	 * @param hands The hands for all the players for showing their counts.
	 * @param winner The table number of the winner.
	 */
	private void handleBlocked(final String[][] hands, final int winner)
	{
		screen.postMessage("The Game is BLOCKED!");
		sounds.blockSound.play();

		// The counts come 3000 ms after the BLOCKED message so the message can be read first.
		// Blocked rounds never show a Key Card win.
		handler.postToUi(new Runnable()
		{
			@Override
			public void run()
			{
				finishRound(hands, winner, true, false);
			}
		}, 3000);
	}

	/**
	 * Prints the appropriate message for the game and round winners.
	 * 
	 * @param winner The seat index of the round winner.
	 */
	private void announceRoundWinner(int winner)
	{
		// A winner above 0 is a player number. 0 means a tie.
		if (winner > 0)
		{
			highlightCurrentPlayer();
			screen.postMessage("Player " + winner + " WINS the Round.");
		} else
		{
			screen.postMessage("This Round is a TIE and " + "the Next Round is a DERBY for "
					+ controller.state.getRoundWorth() + " Points.");
		}

		// The drop sound only plays when currentPlayer is above 0. It is silent before a round
		// (-1) and after a game ends without a winner (0).
		if(isRoundStarted())
		{
			sounds.dropSound.play();
		}
	}

	/**
	 * Shows the results of the round.
	 * 
	 * @param blocking If true then the game was blocked and the counts are shown
	 * after the blocked message. If false, the results are shown after a short delay.
	 * @param keyCard If true then the last domino was a Key Card.
	 * @param hands The hands for all the players for showing their counts.
	 * @param winner The table number of the winner.
	 */
	private void handleRoundEnd(final boolean blocking,
								final boolean keyCard,
								final String[][] hands,
								final int winner)
	{
		getCurrentPlayerView().onRoundStart();
		stopFeedbackLoop();
		
		if(blocking)
		{
			handleBlocked(hands, winner);
		} else
		{
			// A normal round end waits 500 ms before showing the results.
			handler.postToUi(new Runnable()
			{
				@Override
				public void run()
				{
					finishRound(hands,
								winner,
								blocking,
								keyCard);
				}
			}, 500);
		}
	}

	/**
	 * Inits the Eyes-Free Mode based on the user preferences. 
	 */
	private void initFeedback()
	{
		// Feedback stays null when the player has it turned off. Every feedback call checks for
		// null first.
		if(app.getPlayer().isFeedbackEnabled())
		{
			feedback = Feedback.getInstance();		// instantiate
			feedback.playCue(app.getPlayer().getFeedbackCue());
		} else {
			feedback = null;
		}
	}

	/**
	 * Shows the round stats such as the remaining hands and winner.
	 * 
	 * @param blocked If true then the game was blocked and the total pip counts
	 * of each hand will be displayed.
	 * @param keyCard If true then the last domino was a Key Card.
	 * @param hands The hands for all the players for showing their counts.
	 * @param winner The table number of the winner.
	 */
	private void finishRound(String[][] hands, int winner, boolean blocked,
			final boolean keyCard)
	{
		//Show the counts and the remaining hands of the players
		for (int p = 0; p < 4; ++p)
		{
			//Get the player for the given index
			Player player = gameModel.queue.getPlayer(p + 1);
			
			// When the round is blocked, each hand's pips are summed. For example, tiles with 3
			// and 5 pips count 8.
			if (blocked)
			{
				//Sum the total points
				int points = 0;
				for (String d : hands[p])
				{
					Domino domino = DominoSet.INSTANCE.parse(d);
					points += domino.pips;
				}
				
				//Show the number of points found
				screen.postMessage("Player " + player.number + " counts " + points + ".");
			}
			
			//Show the remaining hand when not the local player
			if(!isLocalPlayer(player))
			{
				// Player numbers run 1 to 4 and hands rows 0 to 3. Row p belongs to player p + 1,
				// so hands needs four rows.
				TableListener   playerView = getPlayerView(player.number);
				screen.board.boardView.placeDominoes(hands[p], playerView);
			}
		}
		
		//Hide the last indicator
		hidePreviousIndicator();

		//Print the winner of the round
		
		announceRoundWinner(winner);

		//Show the round or game winner message
		String roundText = "";
		// Only a winner above 0 is looked up in the queue. A tie skips the lookup.
		if (winner > 0)
		{
			Player player = gameModel.queue.getPlayer(winner);

			roundText = StringUtil.capitalize(player.getProfileName())
					+ " WINS" + (keyCard ? " with a KEY Card" : "")
					+ "!";
		} else
		{
			roundText = "This Round is a TIE!\nNext Round is for " + controller.state.getRoundWorth() + " Points.";
		}
		
		showRoundResult(roundText);

		//Allow the waiting posers to be offered again
		setTurnActive(true);
	}
	
	private void showRoundResult(final String roundText)
	{
		// In read-only mode no round result alert is shown.
		if(!isReadOnly())
		{
			// Before the round starts (currentPlayer -1), the new round alert shows the text. With
			// Key Card enabled on the local side's turn, the win animation plays 3000 ms later
			// instead of showing the text.
			if(isBeforeRound())
			{
				screen.alerts.newRoundAlert.showMessage(roundText);
			} else if(gameModel.config.keyCardEnabled && isRoundStarted() && isMyRoundTurn())
			{
				//Play the win animation when Key Card enabled
				handler.postToUi(new Runnable()
				{
					@Override
					public void run()
					{
						playWinAnimation();
					}
				}, 3000);
			} else
			{
				screen.alerts.gameStartAlert.showMessage(roundText);
			}
		}
	}

	/**
	 * Plays the animation for the player when they win.
	 */
	private void playWinAnimation()
	{
		screen.alerts.winAlert.show();
	}

	@Override
	public void updateTimer(int remainingTime, boolean highlight) {
		// Only highlighted ticks reach the game state. Other ticks are dropped.
		if (highlight)
			serverGame.getState().setTimer(remainingTime);
	}

	@Override
	public void onRoundTied(final String[][] hands)
	{
		// A table update ends the round as blocked, with winner 0, so it is announced as a tie.
		handleRoundEnd(/*blocking*/true, /*keyCard*/false, /*hands*/hands, /*winner*/0);
	}

	@Override
	public void onRoundWon(boolean blocking, Player winner, boolean keyCard, String[][]	hands, int score)
	{
		handleRoundEnd(blocking,
					   keyCard,
					   hands,
					   winner.number);
	}

	@Override
	public void onReshuffle()
	{
		hideCurrentIndicator();
	}

    @Override
    public void dispose()
    {
    	super.dispose();

    	stopFeedbackLoop();
    }

	@Override
	public void offerPosers() 
	{
		// turnActive is cleared by onGameReset and set again when finishRound ends. Posers are
		// only offered between those points.
		if (isTurnActive())
			offerWaitingPosers();
	}

	@Override
	public void onNextTurn() 
	{
		LogUtil.debug("GameRoomMediator.onWaitingForNextTurn");

		// The turn does not advance while the controller is pending.
		if(controller.isPending())
			return;
		
		serverGame.getState().readyForNextTurn();
	}

	/*
	 * Plays the domino when it is the local player's valid move.
	 */
	@Override
	void tryPlay(Player player, Domino domino, int value) 
	{
		Player  turn = getCurrentTurnPlayer();
		
		// A play is only sent when the tracker is resolved, the domino belongs to the player whose
		// turn it is, and that player is the local profile. The domino must also fit the table,
		// unless four-domino mode is on, which skips that check.
		if (gameModel.tracker.isWaitingForPlay() && 
			turn.number == player.number &&	
			app.getPlayer().isSameId(turn.getProfileId()) && 
			(controller.state.canPlayCard(domino, value) || gameModel.config.free))
		{
			stopFeedbackLoop();
			serverGame.getState().playDomino(domino.toString(), value);
		}
	}
	
	@Override
	void startFeedbackLoop() 
	{
		// Feedback loops only during the local player's live turn. In two-domino mode it is also
		// skipped on the first turn.
		if (feedback == null ||	
			controller.isPending() ||
			!controller.state.hasPoser() ||
			!isLocalPlayer(getCurrentTurnPlayer()) ||
			(!gameModel.config.free && controller.state.isFirstTurn()) ||
			controller.state.isPassRule())
			
			return; // eyes-free feedback only during my turn

		feedback.startLoop();
	}

	
	@Override
	void stopFeedbackLoop()
	{
		if (feedback != null)
			feedback.stopLoop();
	}

}
