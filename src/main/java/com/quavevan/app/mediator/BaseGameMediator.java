package com.quavevan.app.mediator;

import app.playback.PlaybackControl;
import app.session.Session;
import app.domino.events.GameEvents;
import app.game.player.Player;
import app.game.round.RoundController;
import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.pages.PageController;
import app.util.LogUtil;
import app.util.TickScheduler;

import com.quavevan.app.main.AppState;
import com.quavevan.app.game.table.TableListener;
import com.quavevan.app.game.table.TableScreen;
import com.quavevan.app.domino.graphic.DominoNode;

import java.util.ArrayList;
import java.util.List;

/**
 * Handles and coordinates all of the different actions that could occur during a
 * game and make it visible in the game room. Controls the visual results and
 * updates based on the rules of the selected games.
 */
public abstract class BaseGameMediator implements PageController.SessionListener, GameEvents.PlayerListener
{
	/* The screen where all of the events will be found. */
	final TableScreen screen;

	/* The application for accessing game packet data. */
	final AppState app;

	/* Handles ui scheduling */
	final TickScheduler.Schedulers.UiThreadScheduler handler;
	
	private Session             game;
	private final PageController pages;

	/* Whether the waiting posers may be offered. */
	private boolean turnActive;

	/* The player number that is taking his/her turn. */
	private int currentPlayer;
	private RoundController state;
	
	/**
	 * Constructs a new instance.
	 * 
	 * @param screen The screen where the events will be visible.
	 * @param app    The app state.
	 */
	public BaseGameMediator(TableScreen screen, AppState app)
	{
		// The page controller is taken once here. Listeners are added to and removed from it for
		// the whole life of this mediator.
		this.pages = app.getGameManager().getState().getTable().getRoom();
		this.screen = screen;
		this.app = app;
		handler = new TickScheduler.Schedulers.UiThreadScheduler(app.getNavigator().getActivity());
	
		//Do not initially bind to a game
		this.game = null;
		
		// Posers may be offered until the first game reset clears this.
		this.turnActive = true;
		resetCurrentPlayer();
		
		//Register for events
		registerListener();
	}
	
	/**
	 * Sets this to be the active player.
	 * 
	 * @param player The table number for the active player.
	 */
	private void setCurrentPlayer(int player)
	{
		currentPlayer = player;
	}

    private void endGameWithWinner(Player gameWinner)
    {
        // In two-domino mode the winner is the last round's winner. In four-domino mode it is the
        // player at the top of the queue.
        Player winner = (! game.config.free) ? gameWinner :
                game.queue.getTopPlayer();

        screen.postMessage("Game Over WITH a Winner!");
        setCurrentPlayer(winner.number);
    }

    private void endGameWithoutWinner()
    {
        screen.postMessage("Game Over WITHOUT a Winner.");
        // 0 marks a finished game without a winner. isRoundStarted and isBeforeRound are both
        // false for it.
        setCurrentPlayer(0);
    }

    /**
     * Returns true if the current player is local.
     */
    private boolean isCurrentPlayerLocal()
    {
        return isLocalPlayer(getCurrentTurnPlayer());
    }

    /**
     * Convenience method for accessing the player array from the game data packet.
     */
    private Player[] getPlayers()
    {
        return game.queue.getPlayers();
    }

    private void releaseGame()
    {
    	// The session may already be released, for example by onSessionClosed before dispose. A
    	// second call does nothing.
    	if (game == null)
    		return;

        screen.seatLayout.applyAll(game);
        game.events.listeners.playerListeners.removeListener(this);

        // state still refers to the released controller until bindGame replaces it.
        game = null;
    }

    private void unregisterListener()
    {
        pages.removeListener(this);
    }
	
	private void handleSelection(int[] indices)
	{
		// Hints are only shown while the local player has the turn.
		if (!isCurrentPlayerLocal())
			return;
		else if (game.config.free)
			selectFromFour(indices);
		else
			selectFromTwo(indices);
	}
	
	private void selectFromFour(int[] hand)
	{
		final int   a = hand[0];
		final int   b = hand[1];
		final int   c = hand[2];
		final int   d = hand[3];
		// This needs at least four values. The six pairs cover every choice of two, for example
		// {1,3,3,5} gives (1,3),(1,3),(1,5),(3,3),(3,5),(3,5).
		int[][]     combos = {{a, b}, {a, c}, {a, d}, {b, c}, {b, d}, {c, d} };
		
		for (int[] combo : combos)
		{
			final int   ct = combo[0];
			final int   cv = combo[1]; 

			// Pairs with equal values are skipped and never looked up.
			if (ct == cv)
				continue;
		
			Domino      domino = getCurrentTurnPlayer().discards.findBySuitAndValue(ct, cv);

			final TableListener   view;
			
			if (domino == null)
				continue;	
			
			view = getCurrentPlayerView();

			/* Find the tile corresponding to the domino and force it to hint. */
			view.showRoundHint(domino);

			// Only the first pair found in the current turn player's discards is hinted.
			return;		// stop at the first match
		}
	}
	
	private void selectFromTwo(int[] hand)
	{
		// This needs at least two values. Equal values show no hint.
		final int   a = hand[0];
		final int   b = hand[1];

		if (a == b)
			return;

		/* Find the domino corresponding to the tiles that were just touched. */
		Domino      domino = getCurrentTurnPlayer().discards.findBySuitAndValue(a, b);
		
		if (domino == null)
			return;

		getCurrentPlayerView().showRoundHint(domino);
	}

	private void showTurnIndicator()
	{		
		LogUtil.debug("showTurnIndicatorOfCurrentPlayer: " + getCurrentTurnPlayer().number);
		getCurrentPlayerView() .getPanel() .show();
	}

	private void resetCurrentPlayer() 
	{
		// -1 means no round has started. 0 means the game ended without a winner. A value above 0
		// is a player number.
		currentPlayer = -1;
	}

	private void showWaitingFor(int n)
	{
		screen.postMessage("Waiting for Player " + n + " to play.");
	}
	
	//Registers this as a listener for different game events that may occur.
    private void registerListener()
    {
        pages.addListener(this);
    }
	
    TableListener getCurrentPlayerView()
    {
    	// Uses the active turn player, not state.currentPlayer(), so it follows the turn as it
    	// moves.
    	return getPlayerView(getCurrentTurnPlayer().number);
    }

    public void dispose()
    {
        // The page listener is removed before the session is released.
        unregisterListener();
        releaseGame();
    }

	TableListener getPlayerView(int table)
	{
		return screen.seatLayout.listenerAt(table);
	}

    /* Hides the turn indicator of the current player. */
    void hideCurrentIndicator()
    {
		getCurrentPlayerView()
    		.getPanel()
    		.hide();
	}

	void hidePreviousIndicator()
	{
		// The previous player is only looked up when the round state holds more than one entry.
		if(state.state.getTurn() > 1)
		{
			Player prev = state.state.previousPlayer();
			LogUtil.debug("hideTurnIndicatorOfPreviousPlayer: " + prev.number);
			getPlayerView(prev.number).getPanel().hide();
		}
	}

	boolean isRoundStarted()
	{
		return currentPlayer > 0;
	}

	boolean isLocalPlayer(Player player)
	{
		// This is false when there is no local player, so callers need no null check.
		return app.getPlayer() != null &&
			   app.getPlayer().isSameId(player.getProfileId());
	}

	boolean isReadOnly()
	{
		return app.getGameManager().getState().spectator;
	}

	void setTurnActive(boolean active)
	{
		this.turnActive = active;
	}
	
	boolean isTurnActive()
	{
		return turnActive;
	}

	boolean isBeforeRound()
	{
		return currentPlayer == -1;
	}

	boolean isMyRoundTurn()
	{
		int my = app.getGameManager().getState().seat;
		// In team mode a seat with the same parity counts too (1 with 3, 2 with 4). That part does
		// not check read-only mode.
		return (!isReadOnly() && currentPlayer == my)
				|| ( game.config.expired && currentPlayer % 2 == my % 2 );
	}

	/**
	 * Convenience method for accessing the current player from the game data packet.
	 */
	Player getCurrentPlayer()
	{
		// Requires a bound game, since state is null until bindGame runs.
		return state.state.currentPlayer();
	}

	public void refresh() 
	{
		state.prompt();
	}
	
	//Player interaction payloads
	
	/**
	 * Callback when a tile is pressed for selection.
	 * 
	 * @param tile The tile that was pressed.
	 */
	public void onDominoTouched(DominoNode tile, int value)
	{
		/* Ignore touch if already placed. */
		if(tile.isPlaced())
		{
			return;
		}
		
		LogUtil.debug("Domino Touched - Value: " + value);

		tryPlay(
			getCurrentTurnPlayer(),
			DominoSet.INSTANCE.get(tile.getId()),
			screen.board.driver.resolveSide(tile, value)
		);
	}
	
	/**
	 * Shows the choose dominoes alert.
	 */
	public void onTap() 
	{
		/* The tap is ignored when in Read Only Mode. */
		if (isReadOnly())
			return;

		screen.alerts.chooseDominoesAlert.show();		
	}

	/**
	 * Callback for when a player passes their turn.
	 * 
	 * @param player The player number that passed their turn.
	 */
	public void onPassed(int player)
	{
		stopFeedbackLoop();
		screen.postMessage("Player " + player + " PASSED.");
	}

	@Override
	public void onReshuffleTimerTick(int time) 
	{
		LogUtil.debug("onReshuffleTimerTick: " + time);
		
		PlaybackControl playback = state.getPhase();

		screen.alerts.reshuffleAlert.updateReshuffle(playback);
	}

	@Override
	public void onSessionOpened(Session game)
	{
		LogUtil.debug("onGameCreated");

		bindGame(game);
	}

	void highlightCurrentPlayer()
	{
		getPlayerView(getCurrentPlayer().number).getPanel().show();
	}

	@Override
	public void onDominoPlayed(Player player, Domino domino, int value, int points)
	{
		stopFeedbackLoop();
		screen.board.boardView.refresh();
		screen.board.driver.play(getPlayerView(player.number), domino.id, value, state.isPending());

		screen.postMessage("Player " + player.number + " plays.");
	}

	@Override
	public void onDominoesSelected(Player player, List<Integer> positions, boolean animate)
	{
		if(screen.alerts.chooseDominoesAlert.isVisible() && isLocalPlayer(player))
		{
			screen.alerts.chooseDominoesAlert.hide();
		}
		
		screen.board.boardView.showSelection(player, positions, animate);	
	}
    
    public void updateDisconnectedAlert()
    {
        PlaybackControl     playback = state.getPhase();

        // Unless every disconnected player is out of time, the disconnected players are listed
        // with the time they have left.
        // Playback and feedback stay paused until this check fails.
        if (! game.queue.allOutOfTime())
        {
            List<Player>    players = new ArrayList<>();

            for (Player p : getPlayers())
            {
                if (p.connection.isDisconnectedNow())
                    players.add(p);
            }

            screen.alerts.disconnectedAlert.showPlayers(players);
            playback.pause();
            stopFeedbackLoop();
        }
        else
        {
            screen.alerts.disconnectedAlert.hide();
            playback.resume();
            startFeedbackLoop();
        }
    }

	@Override
	public void onSessionClosed(Session game)
	{
		LogUtil.debug("onGameDestroyed");

		releaseGame();
	}

	@Override
	public void onGameReset() 
	{
		//Do not offer posers until the round is finished
		turnActive = false;
		// Setting -1 makes isBeforeRound true again, so the next result goes to the new round
		// alert.
		resetCurrentPlayer();
		
		//Hide the round alerts
		screen.alerts.hideRoundAlerts();
		screen.alerts.waitingAlert.hide();
		
		//Update the round text
		screen.showRound(state.state.getRound(), state.state.isMultiRound());
		
		//Show the initial visible dominos
		screen.board.refresh(state.isWaiting(), state.isPending());
	}

	@Override
	public void onGameStarted() 
	{
		screen.postMessage("*** NEW GAME STARTED ***");
	}

	public void updateHiatusAlert() 
	{
        List<Player>    players = new ArrayList<>();

        for (Player p : getPlayers())
        {
            // Spectators are never listed. The hiatus alert hides when no one is left to list.
            if (!p.spectator && p.connection.isInHiatusNow())
                players.add(p);
        }

        if (players.size() > 0)
            screen.alerts.hiatusAlert.showPlayers(players);
        else
            screen.alerts.hiatusAlert.hide();
	}
	
	@Override
	public void onNextRound()
	{
		LogUtil.debug("onWaitingForRound");
	}
	
	void bindGame(Session game)
	{
        // Both game and state are set here. Any method that reads state needs this to have run.
        screen.seatLayout.refreshAll(game);
        this.game = game;
        this.state = game.controller;

        // releaseGame removes this listener again.
        game.events.listeners.playerListeners.addListener(this);
    }

    void offerWaitingPosers()
    {
        if (! game.tracker.isWaitingForNextRound())
            return;

        List<String>    posers = new ArrayList<>();

        for (Player p : getPlayers())
        {
            // Nothing is offered while the local player is still not ready.
            if (!p.spectator && !p.isReady())
            {
                if (isLocalPlayer(p)) // if it is me, pose not satisfied
                    return;

                posers.add(p.getProfileName());
            }
        }

		// The waiting alert does not open over a round or game start alert, and not when no one is
		// waiting.
		if((posers.size() < 1) || screen.alerts.newRoundAlert.isVisible() ||
			screen.alerts.gameStartAlert.isVisible())
		{
			return;
		}

        screen.alerts.waitingAlert.showMessages(posers);
    }

    @Override
	public void onGameEnded(boolean passed, int emptyHands, Player[] players, Player winner)
	{    
		// A passed end means a game with a winner. Otherwise the game ended without one.
		if (passed)
		{
            endGameWithWinner(winner);
		}
		else
		{
			endGameWithoutWinner();
		}
	}

	@Override
	public void onPlayerPassed(Player player, int points)
	{
        LogUtil.debug("onPlayerPassed: " + player.number);
		// A score event posts a pass message for that player and stops feedback.
		onPassed(player.number);
	}

	@Override
	public void onReshuffleBypassed()
	{
        LogUtil.debug("onReshuffleBypassed");

        screen.alerts.reshuffleAlert.hide();
	}

	//Pose Phase callbacks

	@Override
	public void onPoserDetermined(Player player, Domino domino)
	{
		screen.alerts.waitingAlert.hide();
		screen.alerts.reshuffleAlert.hide();
		screen.postMessage(
						"Player "
						+ player.number
						+ " will pose"
						+ ((domino != null) ? (" " + domino) : "")
						+ "."
						);
		
		screen.alerts.selectPoserAlert.hide();
	}

	@Override
	public void onWaitingForPoser()
	{
		/* Hide the reshuffle alert. */
		screen.alerts.reshuffleAlert.hide();
		
		screen.postMessage("Waiting for POSER to be Selected.");
		// The poser is not chosen yet, so the expected poser is the last round's winner.
		getPlayerView(state.state.getLastWinner().number).getPanel().hide();

        Player candidate = state.state.getLastWinner();
        // The local player is also a candidate when the current player is awaiting a pose and the
        // local player sits across from them.
        boolean isCandidate = isLocalPlayer(candidate) ||
                              candidate.connection.isRobotNow() && isLocalPlayer(candidate.getAcross());
        boolean canPose = (! app.getGameManager().getState().spectator) && isCandidate;

        if (canPose)
            screen.alerts.selectPoserAlert.show();
	}

	@Override
	public void onReshuffled(int player)
	{	
		screen.alerts.reshuffleAlert.hide();
		screen.postMessage("Player " + player + " RESHUFFLED!");
	}

	@Override
	public void onWaitingForPass() 
	{
        LogUtil.debug("onWaitingForPass");

		hidePreviousIndicator();
		showTurnIndicator();
	}
	
	@Override
	public void onWaitingForPlay(int[] hand) 
	{
        LogUtil.debug("onWaitingForPlay");

		// The previous indicator is hidden before the current one is shown, so only one stays
		// visible.
		hidePreviousIndicator();
		showTurnIndicator();
		handleSelection(hand);
		
		if (! state.isPending())
		{
			// The player number is captured now, so the message 250 ms later names the player
			// whose turn it was when it was posted.
			final int number = getCurrentTurnPlayer().number;
			
			handler.postToUi(new Runnable()
			{
				@Override
				public void run()
				{
					showWaitingFor(number);
				}        
			}, 250);
		}   
		
		startFeedbackLoop();
	}

	@Override
	public void onGameEndedEarly() 
	{
		LogUtil.debug("onGameEndedEarly");
	}

	Player getCurrentTurnPlayer() 
	{
		return state.state.currentPlayer();
	}

	@Override
	public void onPenalty(Player player, String message, int points)
	{
		// Underscores in the penalty reason become spaces, e.g. "SLOW_PLAY" shows as "SLOW PLAY".
		message = message.replaceAll("_", " ");
		screen.postMessage("Player " + player.number + " received a Penalty for: " + message + ".");
	}

	//Implemented by the game room mediator

	public void updateTimer(int remainingTime, boolean highlight) 
	{
		// throw null raises a NullPointerException, so each of these methods must be overridden
		// before it is called.
		throw null;
	}

	public void offerPosers() 
	{
		throw null;
	}

	void tryPlay(Player player, Domino domino, int value) 
	{
		throw null;
	}

	void startFeedbackLoop() 
	{	
		throw null;
	}
	
	void stopFeedbackLoop() 
	{
		throw null;
	}
}
