package app.game.player;

import app.user.access.plan.PlanStatus;
import app.domino.tiles.Domino;
import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.model.json.JsonObjects.KeyValue;
import com.quavevan.app.main.UiThreadRunner;
import org.json.JSONObject;

/** A player seated in an arena. */
public class Player implements Comparable<Player> {

	/* the manager of settings */
	private final PlanStatus settings;
	/* the number of the player */
	public final int number;
	/* the profile of the player */
	private com.quavevan.app.Player profile;
	/* a value indicating whether the player is spectating or not */
	public final boolean spectator;

	/** A reference to the player across from this one. */
	private Player across;
	public final Discards discards;
	public final Reshuffles reshuffles;
	public final PlayerTimer timer;
	/** A listener manager for changes in state. */
	public final PlayerListeners listeners;
	public final Connection connection;

	/** A value indicating whether the player is ready or not. */
	private boolean ready;
	/** The score of the player. */
	private int score;
	/** The number of times that the player has drawn tiles. */
	private int drawCount;
	/** The deal order of the player. */
	private int dealOrder;
	/** The rank of the player. */
	private int rank;
	/** The limit of the player on the current arena. */
	private int limit;

	/** Initializes a new player. */
	Player(
		int number,
		com.quavevan.app.Player profile,
		boolean spectator,
		PlanStatus overrides,
		UiThreadRunner runtime) {
		/* set the number, profile, if the player is only spectating or not
		 * and the settings */
		this.number = number;
		this.profile = profile;
		this.spectator = spectator;
		settings = overrides;
		/* initialize the remaining fields */
		discards = new Discards();
		// The timer, connection and reshuffles receive this player before the fields below are
		// assigned, and they keep that reference for their whole life.
		timer = new PlayerTimer(this);
		listeners = new PlayerListeners(runtime);
		connection = new Connection(this, overrides);
		reshuffles = new Reshuffles(this, overrides);
		// The across link stays null unless PlayerRoster sets it, which it only does when the plan
		// is limited.
		across = null;
		/* set the ready status, the score, the number of draws, the deal
		 * order, the rank and the limit to their default values */
		ready = false;
		score = 0;
		drawCount = 0;
		dealOrder = 0;
		// -1 marks no rank; hasRank tests for a value above -1.
		rank = -1;
		// Integer.MAX_VALUE marks no limit, so setting the limit to it removes the limit as far as
		// hasLimit is concerned.
		limit = Integer.MAX_VALUE;
	}

	//#region Supporting Methods

	/* Resets the score of the player. */
	private void resetScore() {
		/* reset the score to 0 and raise the changed event */
		score = 0;
		listeners.notifyScoreChanged();
	}

	/* Gets a value indicating whether this player has a limit specified or not. */
	private boolean hasLimit() {
		/* a limit is set unless it is the maximum integer value */
		return limit != Integer.MAX_VALUE;
	}

	//#endregion

	//#region Internal Methods

	/** Resets the player. */
	void reset() {
		/* clear the discards, reset the banked time and reset the draw number */
		discards.clear();
		// The score and ready state are untouched here; resetRound handles the score.
		timer.resetBanked();
		resetDraws();
	}

	/** Records the speed of the player in its speed history. */
	void recordSpeed() {
		timer.recordSpeed();
	}

	/**
	 * Sets the player that is sitting across from this one.
	 * @param across 	the player that is sitting across from this one
	 */
	void setAcross(Player across) {
		this.across = across;
	}

	/**
	 * Sets the rank of the player.
	 * @param rank		the rank of the player
	 */
	public void setRank(int rank) {
		this.rank = rank;
	}

	/**
	 * Sets the deal order of the player.
	 * @param dealOrder 	the deal order of the player
	 */
	public void setDealOrder(int dealOrder) {
		this.dealOrder = dealOrder;
		// Only the deal order raises an event; rank and limit change silently.
		listeners.notifyBadgeChanged();
	}

	/**
	 * Sets the limit of the player in the current arena.
	 * @param limit		the limit of the player in the current arena
	 */
	public void setLimit(int limit) {
		/* set the limit of the player */
		this.limit = limit;
	}

	/**
	 * Sets the score of the player.
	 * @param score		the score of the player
	 */
	public void setScore(int score) {
		/* set the score of the player and raise the changed event */
		this.score = score;
		listeners.notifyScoreChanged();
	}

	/**
	 * Loads the player from the specified node.
	 * @param node		the node to load the player from
	 * @param limited	the value passed on when the player is set to not ready
	 */
	public void load(JsonObjectWrapper node, boolean limited) {
		/* get the score from the JSON node and set it into the session seat */
		setScore(node.getInt("score"));
		/* get a value indicating if the player is ready or not from the JSON node
		 * and set it into the session seat */
		if (node.getBoolean("isReady"))
			setReady();
		else
			setNotReady(limited);
		/* get the timer node from the JSON node */
		JsonObjectWrapper timerNode = node.getObject("timer");
		/* get the time taken from the JSON node and set it into the timer */
		timer.setTime(timerNode.getInt("time"));
		/* get the speed from the JSON node, convert it to a numeric value if
		 * it is not blank and set it and the time banked into the timer */
		String cspeed = timerNode.getString("speed");
		// An empty speed, which getSpeedText writes when there are no samples, loads as 0; any
		// other text that is not a number throws NumberFormatException.
		float fspeed = !cspeed.equals("") ? Float.parseFloat(cspeed) : 0;
		// The time is set before the speed and banked time; each setter raises its own event.
		timer.setSpeedAndBanked(fspeed, timerNode.getInt("timeBanked"));
		/* get the connection node from the JSON node */
		JsonObjectWrapper connNode = node.getObject("connection");
		/* if the player is disconnected
		 * disconnect the player for the specified period of time */
		if (connNode.getBoolean("isDisconnected"))
			connection.disconnectFor(connNode.getInt("disconnectTimer"));
		/* if the player is a robot
		 * set the player as a robot */
		if (connNode.getBoolean("isRobot"))
			connection.setRobot();
		/* if the player is in hiatus
		 * set hiatus on the player */
		if (connNode.getBoolean("isInHiatus"))
			connection.setHiatus(false);
		/* set the number of disconnects */
		connection.setNumOfDisconnects(connNode.getInt("numOfDisconnects"));
		/* get the reshuffles node from the JSON node */
		JsonObjectWrapper resNode = node.getObject("reshuffles");
		/* set the reshuffle usage status and the balance */
		reshuffles.setUsed(resNode.getBoolean("isUsed"));
		// setBalance may raise the balance event and, when the plan has expired, copy the balance
		// onto a spectator across.
		reshuffles.setBalance(resNode.getInt("balance"));
	}

	/**
	 * Adds the specified amount of points to the score of the player.
	 * @param worth		the amount of points to add to the score
	 */
	public void addScore(int worth, int max) {
		/* increment the score of the player by the amount specified and raise the
		 * changed event */
		score += worth;
		listeners.notifyScoreChanged();
	}

	/**
	 * Adds the specified amount of points to the score of the player and caps
	 * the score at the specified limit.
	 * @param worth		the amount of points to add to the score
	 * @param limit		the maximum score
	 */
	public void addScoreCapped(int worth, int limit, int max) {
		/* add the points specified to the score of the player */
		addScore(worth, max);
		/* if the score after the increment is more than the limit
		 * limit the score of the player to the limit and raise the
		 * changed event */
		if (score > limit) {
			// When the cap applies, a second score changed event is raised.
			score = limit;
			listeners.notifyScoreChanged();
		}
	}

	/**
	 * Updates the profile of the player.
	 * @param profile	the new profile for the player
	 */
	void updateProfile(com.quavevan.app.Player profile) {
		/* set the profile for the player */
		this.profile = profile;
		/* if the plan has expired and this player is not a spectator
		 * then update the across player */
		if (settings.expired && !spectator)
			across.updateProfile(profile);
	}

	//#endregion

	//#region Comparable Implementation

	@Override
	public int compareTo(Player other) {
		/* sort based on the score */
		int a = score;
		// Ascending by score, so sorted players start with the lowest score;
		// PlayerRoster.getTopPlayer depends on this order.
		int b = other.score;
		if (a < b)
			return -1;
		else if (a == b)
			return 0;
		else
			return 1;
	}

	//#endregion

	//#region Conversions

	/**
	 * Converts the player into a JSON node.
	 * @return	a JSON node of the player
	 */
	JSONObject toJson() {
		/* put the number, the score, a value indicating whether the player is ready
		 * or not, the timer, the connection status and the reshuffles into a new
		 * JSON node */
		return JsonObjects.toJsonObject(new KeyValue[] {
			new KeyValue("number", number),
			// These keys must match those read by load; number is written but load does not read it
			// back.
			new KeyValue("score", score),
			new KeyValue("isReady", ready),
			new KeyValue("timer", timer.toJson()),
			new KeyValue("connection", connection.toJson()),
			new KeyValue("reshuffles", reshuffles.toJson())
		});
	}

	//#endregion

	//#region Getters & Setters

	/**
	 * Gets the player across from this one.
	 * @return	the player across from this one
	 */
	public Player getAcross() {
		return across;
	}

	/**
	 * Gets the rank of the player.
	 * @return	the rank of the player
	 */
	public int getRank() {
		return rank;
	}

	/**
	 * Gets the deal order of the player.
	 * @return	the deal order of the player
	 */
	public int getDealOrder() {
		return dealOrder;
	}

	/**
	 * Gets the limit of the player in the current arena.
	 * @return	the limit of the player in the current arena
	 */
	public int getLimit() {
		return limit;
	}

	/**
	 * Gets the score of the player.
	 * @return	the score of the player
	 */
	public int getScore() {
		return score;
	}

	/**
	 * Gets a value indicating which side of the arena that the player is seated at.
	 * @return	a value indicating which side of the arena that the player is seated at
	*/
	public int getSeatSide() {
		// Numbers 1 and 3 are side 0 and every other number is side 1; PlayerRoster pairs 1 with 3
		// and 2 with 4, so partners share a side.
		return number == 1 || number == 3 ? 0 : 1;
	}

	/**
	 * Gets the profile of the player.
	 * @return	the profile of the player
	 */
	public com.quavevan.app.Player getProfile() {
		return profile;
	}

	/**
	 * Gets the profile ID of the player.
	 * @return	the profile ID of the player
	 */
	public int getProfileId() {
		// No profile, as on a spectator seat created without one, yields -1 here and an empty name
		// below.
		return profile != null ? profile.id : -1;
	}

	/**
	 * Gets the name of the player.
	 * @return	the name of the player
	 */
	public String getProfileName() {
		return profile != null ? profile.name : "";
	}

	/**
	 * Gets a value indicating whether this player has a player across or not.
	 * @return	true if this player has a player across, otherwise false
	 */
	boolean hasAcross() {
		/* the player across is set if it is not null */
		return across != null;
	}

	/**
	 * Gets a value indicating whether this player has a rank or not.
	 * @return	true if this player has a rank, otherwise false
	 */
	public boolean hasRank() {
		/* the rank is valid if it is greater than -1 */
		return rank > -1;
	}

	/**
	 * Gets a value indicating whether the player has been limited or not.
	 * @return	true if the player has been limited, otherwise false
	 */
	public boolean isLimited() {
		/* the user is limited if this player has a limit and they have full access */
		return hasLimit() && profile.fullAccess;
	}

	/**
	 * Gets a value indicating whether this player is ready or not.
	 * @return	true if this player is ready, otherwise false
	 */
	public boolean isReady() {
		return ready;
	}

	/**
	 * Sets the player to not ready.
	 * @param limited	a value that is not used here
	 */
	void setNotReady(boolean limited) {
		/* clear the ready status and raise the changed event */
		ready = false;
		listeners.notifyReadyChanged();
	}

	/**
	 * Increments the number of times that the player has drawn and returns the
	 * new count.
	 * @return 	the count of times the player has drawn
	 */
	public int incrementDraws() {
		/* commit the time taken of the player so far and increment
		 * and return the number of draws taken */
		timer.commitTime();
		// Time is committed first, then the incremented count is returned, so the first draw after
		// a reset returns 1.
		return ++drawCount;
	}

	/**
	 * Removes the discard specified, commits the time taken by the player
	 * and resets the draw count to 0.
	 * @param domino		the discard to be removed
	 */
	public void discard(Domino domino) {
		/* commit the time taken of the player so far, remove the discard, then
		 * reset the draw count */
		timer.commitTime();
		// Committing before the removal and the draw reset lets the speed sample and banked time
		// use the time taken so far; commitTime then zeroes the time.
		discards.remove(domino);
		resetDraws();
	}

	/** Signals that the player is ready. */
	public void setReady() {
		/* set the player to signal that the player is ready and
		 * raise the changed event */
		ready = true;
		listeners.notifyReadyChanged();
	}

	/**
	 * Adds the specified discard to the list of discards for the player.
	 * @param domino		the discard to be added
	 */
	public void addDiscard(Domino domino) {
		/* add the discard to the list of discards of the player */
		discards.add(domino);
	}

	/** Sets the number of draws so far to 0. */
	public void resetDraws() {
		/* reset the draw count so far of the player to 0 */
		drawCount = 0;
	}

	//#endregion

	//#region Resetting

	/** Resets the player for a new round. */
	void resetRound() {
		/* reset the score of the player, reset the connection status of the player,
		 * clear the speed history of the players timer and reset the reshuffle usage */
		resetScore();
		// Discards, ready state and banked time survive a round reset; reset clears those.
		connection.reset();
		timer.clearSpeedHistory();
		reshuffles.clearUsed();
	}

	//#endregion
}
