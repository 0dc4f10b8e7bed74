package app.game.player;

import app.user.access.plan.PlanStatus;
import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.model.json.JsonObjects.KeyValue;
import org.json.JSONObject;

/** Shows the connection status of a player. */
public class Connection {
	/** The duration of time that the player may stay disconnected. */
	private int disconnectTimer;
	/** The duration of time that the player has been passive. */
	private int disconnectElapsed;
	/** The player. */
	private final Player player;
	/** The plan settings of the application. */
	private final PlanStatus settings;
	/** A value indicating whether the player is a robot or not. */
	private boolean isRobot;
	/** A value indicating whether the player is disconnected or not. */
	private boolean isDisconnected;
	/** The number of times that the player has disconnected. */
	private int numOfDisconnects;
	/** A value indicating whether the player is in hiatus or not. */
	private boolean isInHiatus;

	/** Initializes a new connection status. */
	Connection(Player player, PlanStatus settings) {
		/* set the player and the settings */
		this.player = player;
		this.settings = settings;
		/* set the rest of the fields then set them to their default values */
		isRobot = false;
		isDisconnected = false;
		numOfDisconnects = 0;
		isInHiatus = false;
		// With the count at 0, reset sets the timer to 180; disconnectElapsed starts at 0.
		reset();
	}

	//#region Supporting Methods

	/* Puts the player in hiatus if the disconnect timer has expired. */
	private void resumeIfExpired() {
		/* if the timer of disconnect is expired
		 * put the player in hiatus */
		if (isExpired())
			setHiatus(false);
	}

	/* Applies the consequences of a disconnect to the profile of the player. */
	private void applyDisconnect(boolean effective) {
		/* if the hiatus was not effected
		 * do nothing and return */
		if (!effective)
			return;
		/* if the plan has expired and this player is a spectator
		 * reset the profile of the across player */
		if (settings.expired && player.spectator)
			player.getAcross().getProfile().reset();
		/* otherwise
		 * reset the profile of this player */
		else
			player.getProfile().reset();
	}

	/* Updates the disconnect timer of the player. */
	private void updateTimer() {
		/* reduce the disconnect timer of the player by 30
		 * for every disconnect of the player */
		disconnectTimer = 180 - (numOfDisconnects * 30);
		/* the disconnect timer cannot go below 0 */
		if (disconnectTimer <= 0)
			disconnectTimer = 0;
	}

	//#endregion

	//#region Conversions

	/**
	 * Converts the connection status into a JSON node.
	 * @return	a JSON node of the connection status
	 */
	JSONObject toJson() {
		/* put the number of disconnects, a value indicating if the player is
		 * disconnected or not, the remaining disconnect time, a value indicating if
		 * the player is a robot or not and a value indicating if the player is in
		 * hiatus or not into a new JSON node */
		return JsonObjects.toJsonObject(new KeyValue[] {
			new KeyValue("numOfDisconnects", numOfDisconnects),
			new KeyValue("isDisconnected", isDisconnected),
			// The remaining time is stored, so loading it through disconnectFor restarts the count
			// with this as the whole timer.
			new KeyValue("disconnectTimer", getRemaining()),
			new KeyValue("isRobot", isRobot),
			new KeyValue("isInHiatus", isInHiatus)
		});
	}

	//#endregion

	//#region Getters and Setters

	/**
	 * Disconnects the player then gets the disconnect time that the player
	 * has left.
	 * @return 	the disconnect time that the player has left
	*/
	public int startDisconnect() {
		/* mark the player as disconnected and update the 
		 * disconnect timer */
		isDisconnected = true;
		// The timer is computed before the count rises, so the first disconnect gets 180, the
		// second 150, and from the seventh on it is 0; e.g. 2 earlier disconnects give 180 - 60 =
		// 120.
		updateTimer();
		/* increment the number of disconnects of the player, reset
		 * the time spent since disconnecting and put the player
		 * in hiatus if the timer has already expired */
		numOfDisconnects++;
		disconnectElapsed = 0;
		// With a timer of 0, an elapsed time of 0 already counts as expired, so the player goes
		// into hiatus at once without the disconnect being applied to the profile.
		resumeIfExpired();
		/* raise the changed event */
		player.listeners.notifyTurnChanged();
		return disconnectTimer;
	}

	/**
	 * Puts the player in hiatus, or makes it a robot if the trial plan flag is not set.
	 * @param effective		a value indicating whether the effects of disconnecting
	 * 						are to be applied or not
	 */
	public void setHiatus(boolean effective) {
		/* if the trial plan flag is not set
		 * make the player a robot, execute
		 * the disconnection consequences and return */
		if (!settings.trialPlan) {
			// Without the trial plan the hiatus becomes robot status instead, and isInHiatus stays
			// false.
			setRobot();
			applyDisconnect(effective);
			return;
		}
		/* mark the player as in hiatus and raise the changed event */
		isInHiatus = true;
		// Set before mirroring for the same reason: the across call checks this flag and stops.
		player.listeners.notifyHiatusChanged();
		/* apply the disconnect to the player */
		applyDisconnect(effective);
		/* if the plan has expired
		 * set the same hiatus status for the player across */
		if (settings.expired && !player.getAcross().connection.isInHiatus)
			player.getAcross().connection.setHiatus(effective);
	}

	/** Sets the player as a robot. */
	public void setRobot() {
		/* end the hiatus of the player then mark the player as a robot
		 * and raise the changed event */
		clearHiatus();
		// The flag is set before mirroring, so the across player's own mirror check sees true and
		// the two calls stop after one round trip.
		isRobot = true;
		player.listeners.notifyConnectionChanged();
		/* if the plan has expired
		 * mark the player across as a robot as well */
		if (settings.expired && !player.getAcross().connection.isRobot)
			player.getAcross().connection.setRobot();
	}

	void clearHiatus() {
		/* if the player is not in hiatus
		 * return */
		if (!isInHiatus)
			return;
		/* clear the hiatus flag of the player and
		 * raise the hiatus changed event */
		isInHiatus = false;
		// Clearing the flag before mirroring, together with the early return above, stops the two
		// players from clearing each other endlessly.
		player.listeners.notifyHiatusChanged();
		/* if the plan has expired and the player
		 * across is still in hiatus
		 * end the hiatus of the player across */
		if (settings.expired && player.getAcross().connection.isInHiatus)
			player.getAcross().connection.clearHiatus();
	}

	void clearRobot() {
		/* mark the player as no longer a robot and raise the changed
		 * event */
		isRobot = false;
		// There is no early return, so the connection event fires even when the player was not a
		// robot.
		player.listeners.notifyConnectionChanged();
		/* if the plan has expired and the player
		 * across is still a robot
		 * clear the robot status of the player across */
		if (settings.expired && player.getAcross().connection.isRobot)
			player.getAcross().connection.clearRobot();
	}

	/**
	 * Return a value indicating the time left in the disconnect timer.
	 */
	public int getRemaining() {
		return disconnectTimer - disconnectElapsed;
	}

	void tick() {
		/* if this player is not disconnected
		 * do nothing and return */
		if (!isDisconnected)
			return;
		/* increment the duration of time that this user has been
		 * passive */
		disconnectElapsed++;
		// Expiry is checked after the increment, so a timer of 3 expires on the third tick.
		resumeIfExpired();
		player.listeners.notifyTurnChanged();
	}

	boolean isExpired() {
		/* return whether the player has been disconnected for the duration
		 * limit */
		return disconnectElapsed >= disconnectTimer;
	}

	/**
	 * Gets a value indicating whether the player is currently disconnected or not.
	 * @return	true if the player is currently disconnected, otherwise false
	 */
	public boolean isDisconnectedNow() {
		return isDisconnected;
	}

	/**
	 * Gets a value indicating whether the player is currently in hiatus or not.
	 * @return	true if the player is currently in hiatus, otherwise false
	 */
	public boolean isInHiatusNow() {
		return isInHiatus;
	}

	/**
	 * Gets a value indicating whether the player is currently a robot or not.
	 * @return	true if the player is currently a robot, otherwise false
	 */
	public boolean isRobotNow() {
		return isRobot;
	}

	/**
	 * Puts the player in hiatus.
	 * @param isInHiatus	a value indicating whether the effects of disconnecting
	 * 						are to be applied or not
	 */
	public void updateHiatus(boolean isInHiatus) {
		setHiatus(isInHiatus);
	}

	/**
	 * Reconnects the player.
	 * @param profile	the updated profile for the player
	 */
	public void reconnect(com.quavevan.app.Player profile) {
		/* update the profile of the player and unmark
		 * the disconnected status */
		player.updateProfile(profile);
		// Clearing the flag stops tick from counting further elapsed time.
		isDisconnected = false;
		/* remove the robot and in hiatus status then
		 * raise the changed event */
		clearRobot();
		clearHiatus();
		player.listeners.notifyTurnChanged();
	}

	//#endregion

	//#region Resetting

	/** Resets the disconnect status for a new round. */
	void reset() {
		/* reset the number of disconnects to 0 then
		 * recompute the disconnect timer */
		numOfDisconnects = 0;
		// Disconnected, robot and hiatus states are left as they are; only the count and the timer
		// length are reset.
		updateTimer();
	}

	/**
	 * Disconnects the player from the session for a specified duration.
	 * @param duration	the duration of time to disconnect for
	 */
	public void disconnectFor(int duration) {
		/* increment the number of disconnects if this is not a continuing disconnect */
		if (!isDisconnected)
			numOfDisconnects++;
		/* set the new values for the player */
		isDisconnected = true;
		// The duration is taken as given and does not follow the 180 less 30 per disconnect rule;
		// the count rises only when the player was not already disconnected.
		disconnectTimer = duration;
		disconnectElapsed = 0;
		/* raise the changed event */
		player.listeners.notifyTurnChanged();
	}

	/**
	 * Sets the number of disconnects of the player.
	 * @param numOfDisconnects	the number of disconnects of the player
	 */
	void setNumOfDisconnects(int numOfDisconnects) {
		/* just set the property */
		this.numOfDisconnects = numOfDisconnects;
	}

	//#endregion
}
