package app.game.player;

import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.model.json.JsonObjects.KeyValue;
import java.util.ArrayList;
import java.util.List;
import org.json.JSONObject;
import app.util.MathUtil;
import app.util.StringUtil;

/** Manages the timer for a player. */
public class PlayerTimer {
	/** The time limit against which banked time is counted. */
	private static int timeLimit = 10;

	/** The player that owns this timer. */
	private final Player player;
	/** The list of speeds that should be used to calculate the speed of a player. */
	private final List<Number> speeds;
	/** The history of speeds of the player. */
	private final List<Number> speedHistory;

	/** The duration of time that the player has taken. */
	private int time;
	/** The duration of time that the player has banked. */
	private int timeBanked;
	/** The average speed of the player. */
	private float speed;

	/** Initializes a new player timer manager. */
	PlayerTimer(Player player) {
		/* set the player then initialize the lists of speed,
		 * speed history and reset the duration of time that the
		 * player has taken, the time banked and the speed */
		this.player = player;
		speeds = new ArrayList<Number>();
		speedHistory = new ArrayList<Number>();
		time = 0;
		timeBanked = 0;
		speed = 0;
	}

	//#region Supporting Methods

	/* Increments the time taken by 1. */
	private void tickDown() {
		/* increment the duration of time that the player has taken and
		 * raise the changed event */
		time++;
		player.listeners.notifyDisconnectChanged();
	}

	/* Clears the timer speeds. */
	private void clearSpeeds() {
		/* clear the speeds from the player and raise the changed event */
		speeds.clear();
		player.listeners.notifyTimerChanged();
	}

	/* Records the time taken as a speed sample and recalculates the speed. */
	private void recordSpeedSample() {
		/* add the duration of time taken by the player as a speed of the
		 * player, calculate the average speed from the list of speeds
		 * that the player has made and raise the changed event */
		speeds.add(time);
		// The speed is the mean of all samples since the last clear, e.g. samples 4 and 8 give 6.
		speed = MathUtil.average(speeds);
		player.listeners.notifyTimerChanged();
	}

	/* Increases the time banked by the time left under the limit. */
	private void accumulateBanked() {
		/* add the difference between the time limit and the time taken
		 * to the time banked */
		timeBanked += timeLimit - time;
	}

	//#endregion

	//#region Conversions

	/**
	 * Converts the timer into a JSON node and returns it.
	 * @return	a JSON node of the timer
	 */
	JSONObject toJson() {
		/* put the duration of time that this player has taken, the speed
		 * and the time banked into a new JSON node */
		return JsonObjects.toJsonObject(new KeyValue[] {
			new KeyValue("time", time),
			// Written as text, empty when there are no samples; Player.load reads empty back as 0.
			new KeyValue("speed", getSpeedText()),
			new KeyValue("timeBanked", timeBanked)
		});
	}

	//#endregion

	//#region Getters and Setters

	/**
	 * Gets the speed of the player as text.
	 * @return 	the speed of the player as text
	 */
	public String getSpeedText() {
		/* return empty if the player does not have any speed values,
		 * otherwise return the speed as text */
		return speeds.size() > 0 ? Float.toString(speed) : "";
	}

	/**
	 * Gets the time banked by the player.
	 * @return	the time banked by the player
	 */
	public int getTimeBanked() {
		return timeBanked;
	}

	/**
	 * Gets the formatted time taken by the player.
	 * @return	the formatted time taken by the player
	 */
	public String getTimeText() {
		return StringUtil.formatDuration(time);
	}

	/** Ticks the timer unless the player is ready. */
	void tickIfNotPaused() {
		/* if the player is not ready
		 * tick */
		if (!player.isReady())
			tickDown();
	}

	/** Increments the timer manually. */
	public void tick() {
		// Unlike tickIfNotPaused, this ticks even when the player is ready.
		tickDown();
	}

	/** Signals a time commit. */
	void commitTime() {
		/* record the speed of the player so far, increase the time banked and then reset
		 * the time taken of the player so far */
		recordSpeedSample();
		// Banks the time left under the static limit of 10: a time of 4 adds 6, while a time of 13
		// takes 3 away, so the bank can go negative.
		accumulateBanked();
		// The time is zeroed last because the sample and the bank both read it.
		resetTime();
	}

	/** Clears the speed history from the timer. */
	void clearSpeedHistory() {
		speedHistory.clear();
	}

	/** Resets the time banked of the player. */
	void resetBanked() {
		/* clear all speeds and reset the time banked of the player */
		clearSpeeds();
		// Clearing the speeds also makes getSpeedText empty, though the speed field keeps its last
		// value.
		timeBanked = 0;
	}

	/** Resets the time period of the player. */
	void resetTime() {
		/* set the time taken of the player to 0 and raise the changed event */
		time = 0;
		player.listeners.notifyDisconnectChanged();
	}

	/** Adds the current speed of the player to the speed history list. */
	void recordSpeed() {
		// The history takes the current average, not the latest sample, and is only cleared per
		// round.
		speedHistory.add(speed);
	}

	/**
	 * Sets the specified speed and time banked of the player.
	 * @param seconds		the amount of time to override the speed with
	 * @param banked		the time banked
	 */
	public void setSpeedAndBanked(float seconds, int banked) {
		/* clear the speeds of the player and add the rounded seconds value specified,
		 * set the speed of the player to the seconds specified and set the time
		 * banked of the player to the value specified and raise the changed event */
		speeds.clear();
		// The samples shrink to one rounded value while speed keeps the exact one; after loading
		// 6.6, the next commit averages 7 with the new sample.
		speeds.add(Math.round(seconds));
		speed = seconds;
		timeBanked = banked;
		player.listeners.notifyTimerChanged();
	}

	/**
	 * Sets the time period of the player.
	 * @param time		the time period to set the time of the player to
	 */
	public void setTime(int time) {
		/* set the time taken of the player to the value specified and raise the
		 * changed event */
		this.time = time;
		player.listeners.notifyDisconnectChanged();
	}

	//#endregion
}
