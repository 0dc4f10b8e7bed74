package app.game.player;

import app.user.access.plan.PlanStatus;
import app.domino.tiles.Domino;
import com.quavevan.app.model.json.JsonArrays;
import com.quavevan.app.model.json.JsonObjects;
import com.quavevan.app.model.json.JsonObjects.KeyValue;
import com.quavevan.app.main.UiThreadRunner;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;
import org.json.JSONArray;
import org.json.JSONObject;

/** Manages the four player seats present in an arena. */
public class PlayerRoster {
	/* the player seats */
	private final Player[] players;

	/**
	 * Initializes a new session seat manager with the profiles of the specified users,
	 * using the specified runtime for operations.
	 * @param factory	the factory for creating players
	 * @param profiles	the profiles to seat
	 * @param overrides	the access override manager
	 * @param runtime	the runtime for operations
	 */
	public PlayerRoster(
		PlayerFactory factory,
		com.quavevan.app.Player[] profiles,
		PlanStatus overrides,
		UiThreadRunner runtime) {
		/* create the players array */
		players = new Player[4];
		/* create each of the players, passing the respective profile; seats past the
		 * given profiles are spectators and take the profile across from them if the
		 * plan has expired, otherwise none */
		for (int i = 0; i < players.length; i++)
			players[i] = factory.createPlayer(
				i + 1,
				i < profiles.length ? profiles[i] : overrides.expired ? 
					profiles[i - 2] :
					null,
				i >= profiles.length,
				overrides,
				runtime);

		/* link the players only if limited */
		if (!overrides.limited)
			return;
		/* link the players to their across companions */
		for (int i = 0; i < players.length; i++)
			players[i].setAcross(players[across(i)]);
	}

	//#region Internal Methods

	/**
	 * Gets the indexer of the player that is seated across from the player with the
	 * indexer specified.
	 * @param index		the indexer of the player whose mate is to be found
	 * @return	the indexer of the mate of the player with the indexer specified
	 */
	private static int across(int index) {
		/* the partner of a regular player is the player across while that of the
		 * player across is the regular one */
		return index < 2 ? index + 2 : index - 2;
	}

	//#endregion

	//#region Getters and Setters

	/** Gets the players who are not spectators and are robots. */
	public List<Player> getConnectedPlayers() {
		/* create a list of players to be returned and add all regular players who
		 * are robots to the list */
		List<Player> connectedPlayers = new ArrayList<Player>();
		for (Player player : players) {
			// Only seats that are not spectators and are robots are returned.
			if (!player.spectator && player.connection.isRobotNow())
				connectedPlayers.add(player);
		}
		return connectedPlayers;
	}

	/** Gets the session seats in their ranking order. */
	public List<Player> getRanking() {
		/* get a list of the session seats to sort and sort the list with a special
		 * comparator */
		Player[] players = getPlayers();
		// The sort works on a copy, so the roster's seat order is unchanged; ascending order puts
		// the lowest total first.
		Arrays.sort(players, new Comparator<Player>() {
			@Override
			public int compare(Player p, Player q) {
				/* sort based on the total value of the discards of the players */
				int a = p.discards.getTotal();
				int b = q.discards.getTotal();
				if (a < b)
					return -1;
				else if (a == b)
					return 0;
				else
					return 1;
			}
		});
		/* initialize a list of the players to be returned */
		List<Player> ranking = new ArrayList<Player>();
		/* get the total value of the discards of the first player in the ranking
		 * order */
		int total = players[0].discards.getTotal();
		/* add the first player to the ranking of players then loop through the remaining
		 * players by their discard sums adding only players who have the same total
		 * as the top player */
		for (int i = 0; i < players.length; i++) {
			// The ranking is the lowest discard total together with every seat tied with it;
			// totals 5, 5, 9 and 12 give two players. Spectator seats take part too.
			Player player = players[i];
			if (i == 0)
				ranking.add(player);
			else if (player.discards.getTotal() == total)
				ranking.add(player);
		}
		return ranking;
	}

	/** Gets the names of the discards of the session seats. */
	public String[][] getDiscardTexts() {
		/* create a collection that contains lists of names of the discarded tiles for
		 * the players sorted in their seating indices and populate the list with all the
		 * discards for each of the players */
		String[][] discards = new String[4][];
		// Index i holds seat number i + 1, matching the order the seats were created in.
		for (int i = 0; i < 4; i++)
			discards[i] = players[i].discards.toStringArray();
		return discards;
	}

	/**
	 * Converts the discards of the session seats into a JSON array.
	 * @return	a JSON array of the discards of the session seats
	 */
	public JSONArray toJson() {
		/* initialize an array to be populated with the JSON nodes of the players
		 * of the arena and populate the array with the number and the discards of each
		 * player */
		JSONObject[] nodes = new JSONObject[4];
		for (Player player : players) {
			int number = player.number;
			// Each node goes to index number - 1, so the array follows seat number; this holds for
			// numbers 1 to 4.
			nodes[number - 1] = JsonObjects.toJsonObject(new KeyValue[] {
				new KeyValue("playerNumber", number),
				new KeyValue("csv", player.discards.toString())
			});
		}
		return JsonArrays.arrayToJsonArray(nodes);
	}

	/**
	 * Gets the player with the specified number.
	 * @param number		the number of the player
	 * @return	the player with the specified number
	 */
	public Player getPlayer(int number) {
		/* return the player with the specified number */
		return players[number - 1];
	}

	/** Gets the player with the lowest score. */
	public Player getTopPlayer() {
		/* get the sorted list of players and return the first one as
		 * it has the lowest score */
		Player[] players = getSortedPlayers();
		// Spectator seats are included, so the lowest score may belong to one.
		return players[0];
	}

	/** Gets an array of the session seats. */
	public Player[] getPlayers() {
		/* return a copy of the players */
		return Arrays.copyOf(players, players.length);
	}

	/** Gets the session seats in their sorted order. */
	public Player[] getSortedPlayers() {
		/* get a list of the session seats to sort, sort the list and return
		 * its contents */
		Player[] players = getPlayers();
		// Arrays.sort on objects is stable, so players with equal scores keep seat order;
		// compareTo puts the lowest score first.
		Arrays.sort(players);
		return players;
	}

	/**
	 * Converts the session seats into a JSON array.
	 * @return	the JSON array of the session seats
	 */
	public JSONArray getSeatsJson() {
		/* initialize a JSON array to be returned and add the four players
		 * into the array */
		return JsonArrays.arrayToJsonArray(new JSONObject[] {
			players[0].toJson(),
			players[1].toJson(),
			players[2].toJson(),
			players[3].toJson()
		});
	}

	/** Gets the players who can reshuffle. */
	public List<Player> getWaitingPlayers() {
		/* create a list of players and populate it with the players,
		 * excluding those who are robots, spectating or cannot
		 * reshuffle */
		List<Player> waitingPlayers = new ArrayList<Player>();
		for (Player player : players) {
			// canReshuffle is also false when the player across has used a reshuffle.
			if (!player.spectator && !player.connection.isRobotNow() && player.reshuffles.canReshuffle())
				waitingPlayers.add(player);
		}
		return waitingPlayers;
	}

	/** Gets a value indicating whether all of the players in the arena have a non-zero score or not. */
	public boolean allScored() {
		/* return false if any of the players in the arena have 0 as score */
		for (Player player : players) {
			// Spectators are skipped, and only a score of exactly 0 counts as not scored; negative
			// scores pass.
			if (!player.spectator && player.getScore() == 0)
				return false;
		}
		return true;
	}

	/** Ticks the disconnect timers of the players. */
	public void clearConnections() {
		/* tick the connection of each player */
		for (Player player : players)
			player.connection.tick();
	}

	/** Ticks the timers of the players who are not ready. */
	public void clearDiscards() {
		/* tick the timer of each player who is not ready */
		for (Player player : players)
			player.timer.tickIfNotPaused();
	}

	/** Returns a value indicating whether all of the disconnected players on the arena
	 * are robots or not. */
	public boolean allDisconnected() {
		/* return false if any disconnected player is not a robot */
		for (Player player : players)
			if (!player.spectator && player.connection.isDisconnectedNow() && !player.connection.isRobotNow())
				return false;
		// True when nobody is disconnected, since no seat can fail the test.
		return true;
	}

	/** Returns a value indicating whether all of the players on the arena are 
	 * ready or not. */
	public boolean allReady() {
		/* return false if any of the players are not ready */
		for (Player player : players) {
			if (!player.spectator && !player.isReady())
				return false;
		}
		// Spectators never block readiness.
		return true;
	}

	/**
	 * Gets a value indicating whether all of the session seats have the score
	 * specified or not.
	 * @param score		the score to compare the players against
	 * @return	true if all of the session seats have the score specified, otherwise false
	 */
	public boolean allAtScore(int score) {
		/* return false if any of the seats differ from the score specified */
		for (Player player : players) {
			if (!player.spectator && player.getScore() != score)
				return false;
		}
		// Spectator seats are ignored when comparing scores.
		return true;
	}

	/** Returns a value indicating whether the disconnect timers of all disconnected
	 * players have expired. */
	public boolean allOutOfTime() {
		/* if any disconnected player has not expired then return false */
		for (Player player : players)
			if (!player.spectator && player.connection.isDisconnectedNow() && !player.connection.isExpired())
				return false;
		// True when nobody is disconnected; a disconnected robot still needs its timer expired.
		return true;
	}

	/** Gets a value indicating whether any of the players can reshuffle or not. */
	public boolean hasWaiting() {
		/* return whether any of the players can reshuffle */
		return getWaitingPlayers().size() > 0;
	}

	/**
	 * Sets all of the players as not ready.
	 * @param limited	the value passed on to each player
	 */
	public void setAllNotReady(boolean limited) {
		/* set all players as not ready */
		for (Player player : players)
			player.setNotReady(limited);
	}

	//#endregion

	//#region Resetting

	/** Resets each of the players for a new round. */
	public void resetRound() {
		/* reset each player for a new round */
		for (Player player : players)
			player.resetRound();
	}

	/** Resets each of the players in the arena. */
	public void resetAllRounds() {
		/* reset each player */
		for (Player player : players)
			player.reset();
	}

	/** Clears the discards of the session seats. */
	public void clearAllDiscards() {
		/* clear the discards of each of the players */
		for (Player player : players)
			player.discards.clear();
	}

	/** Resets the time period for each player. */
	public void resetTimers() {
		/* reset the time of each player to 0 */
		for (Player player : players)
			player.timer.resetTime();
	}

	/** Signals to add the last speeds values into the speed histories of the players. */
	public void resetAllConnections() {
		/* record the speed of all the players */
		for (Player player : players)
			player.recordSpeed();
	}

	//#endregion

	//#region Look-Up Methods

	/**
	 * Finds the player with the specified tile in the list of discards.
	 * @param domino	the tile to look-up
	 * @return	the player with the specified tile in the list of discards, otherwise null
	 */
	public Player findPlayerWith(Domino domino) {
		/* look through each of the players for the one with
		 * the discard */
		for (Player player : players)
			if (player.discards.contains(domino))
				return player;
		// The first seat in number order holding an equal tile wins; null when none does.
		return null;
	}

	//#endregion
}
