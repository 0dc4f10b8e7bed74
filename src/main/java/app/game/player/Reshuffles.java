package app.game.player;

import app.user.access.plan.PlanStatus;
import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.model.json.JsonObjects.KeyValue;
import org.json.JSONObject;

/** Shows the details of the reshuffles of a player. */
public class Reshuffles {
	/** The player. */
	private final Player player;
	/** The plan settings. */
	private final PlanStatus settings;
	/** The reshuffle balance. */
	private int balance;
	/** A value indicating whether the player has used a reshuffle or not. */
	private boolean isUsed;

	/** Initializes a new reshuffles holder. */
	Reshuffles(Player player, PlanStatus settings) {
		/* set the player then initialize the rest of the fields to their default values */
		this.player = player;
		this.settings = settings;
		balance = 0;
		// With a balance of 0 the player cannot reshuffle until a balance is set.
		isUsed = false;
	}

	//#region Supporting Methods

	/* Gets a value indicating whether the player across has used a reshuffle or not. */
	private boolean isUsedNow() {
		/* get a value indicating whether the player has an across and if so,
		 * get a value indicating whether the across has used a reshuffle or not */
		return player.hasAcross() && player.getAcross().reshuffles.isUsed;
	}

	//#endregion Supporting Methods

	//#region Conversions

	/**
	 * Converts the reshuffles holder into a JSON object.
	 * @return	a JSON object of the reshuffles
	 */
	JSONObject toJson() {
		/* put a value indicating whether the reshuffle is used or not and the
		 * balance of reshuffles into a new JSON node */
		return JsonObjects.toJsonObject(new KeyValue[] {
			new KeyValue("isUsed", isUsed),
			// These keys must match those Player.load reads back.
			new KeyValue("balance", balance)
		});
	}

	//#endregion

	//#region Getters and Setters

	/**
	 * Gets the reshuffle balance of the user.
	 * @return	the reshuffle balance of the user
	 */
	public int getBalance() {
		return balance;
	}

	/**
	 * Gets a value indicating whether the user can reshuffle or not.
	 * @return	true if the user can reshuffle, otherwise false
	 */
	public boolean canReshuffle() {
		// A reshuffle needs this player unused, the linked player across unused, and a positive
		// balance; unlinked players skip the across check.
		return !isUsed && !isUsedNow() && balance > 0;
	}

	/**
	 * Sets the reshuffle balance of the player.
	 * @param balance	the value to set the balance of the player to
	 */
	public void setBalance(int balance) {
		/* get the original value of the reshuffles */
		int oldBalance = this.balance;
		/* update the balance */
		this.balance = balance;
		/* notify the ui of the change in balance if they are different */
		if (balance != oldBalance)
			player.listeners.notifyBalanceChanged();
		/* if the plan has expired and the player across is a spectator
		 * update the balance of the player across */
		if (settings.expired && player.hasAcross() && player.getAcross().spectator)
			player.getAcross().reshuffles.balance = balance;
	}

	/**
	 * Sets a value indicating whether the reshuffle has been used or not.
	 * @param isUsed	a value indicating whether the reshuffle has been used or not
	 */
	public void setUsed(boolean isUsed) {
		// Sets the flag alone: no event is raised and the player across is not updated.
		this.isUsed = isUsed;
	}

	//#endregion

	//#region Resetting

	/** Clears the reshuffle usage status. */
	void clearUsed() {
		// Only the usage flag is reset for a new round; the balance carries over.
		isUsed = false;
	}

	//#endregion
}
