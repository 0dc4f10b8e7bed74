package app.game.player;

import app.session.SlotCounter;
import app.domino.tiles.Domino;
import java.util.ArrayList;
import java.util.List;

/** A record of a seat's discarded tiles. */
public class Discards {
	/* the discards */
	private final List<Domino> tiles;
	/* the summary of discard counts */
	private final SlotCounter summary;
	/* the total value of the discards */
	private int total;

	/* package constructor */
	Discards() {
		// The list, the summary counts and the total are kept in step; add, remove and clear must
		// each update all three.
		tiles = new ArrayList<Domino>();
		summary = new SlotCounter();
		total = 0;
	}

	/**
	 * Adds the specified discard.
	 * @param domino	the discard
	 */
	void add(Domino domino) {
		tiles.add(domino);
		// The total is the sum of pips, e.g. discards of 3 and 5 pips give 8.
		total += domino.pips;
		summary.increment(domino);
	}

	/**
	 * Gets the number of discards.
	 * @return	the number of discards
	 */
	public int size() {
		return tiles.size();
	}

	/**
	 * Gets the count of discarded tiles with the specified value.
	 * @param value		the tile value
	 * @return	the count of discarded tiles with the specified value
	 */
	int countTile(int value) {
		// Counts come from the summary rather than from a scan of the list.
		return summary.getCount(value);
	}

	/**
	 * Gets the collection of discards by name.
	 * @return	the collection of discards by name
	 */
	public String[] toStringArray() {
		String[] strings = new String[tiles.size()];
		for (int i = 0; i < tiles.size(); i++)
			strings[i] = tiles.get(i).toString();
		return strings;
	}

	/**
	 * Finds the first discard with the specified suit and value.
	 * @param suit		the suit of the discard to find
	 * @param value		the value of the discard to find
	 * @return	the first discard with the specified suit and value
	 */
	public Domino findBySuitAndValue(int suit, int value) {
		for (Domino domino : tiles)
			if (domino.isPairOf(suit, value))
				return domino;
		return null;
	}

	/**
	 * Finds the first discard with the specified value.
	 * @param value	the value of the discard to find
	 * @return	the first discard with the specified value
	 */
	public Domino findByValue(int value) {
		for (Domino domino : tiles)
			if (domino.hasValue(value))
				return domino;
		return null;
	}

	/**
	 * Gets a copy of the discards.
	 * @return	a copy of the discards
	 */
	public List<Domino> getTiles() {
		// A new list is returned so callers cannot change the record, though the Domino objects
		// are shared.
		List<Domino> tilesCopy = new ArrayList<Domino>();
		for (Domino tile : tiles)
			tilesCopy.add(tile);
		return tilesCopy;
	}

	/**
	 * Gets the first discard.
	 * @return	the first discard
	 */
	public Domino first() {
		// Throws IndexOutOfBoundsException when there are no discards.
		return tiles.get(0);
	}

	/**
	 * Finds the first discard flagged as a double.
	 * @return	the first discard flagged as a double
	 */
	public Domino findFlagged() {
		for (Domino domino : tiles)
			if (domino.isDouble)
				return domino;
		return null;
	}

	/**
	 * Gets the total value of the discards.
	 * @return	the total value of the discards
	 */
	public int getTotal() {
		return total;
	}

	/**
	 * Gets a value indicating whether any of the discards are flagged as doubles or not.
	 * @return	true if any of the discards are flagged as doubles, otherwise false
	 */
	public boolean hasFlagged() {
		for (Domino domino : tiles)
			if (domino.isDouble)
				return true;
		return false;
	}

	/**
	 * Gets a value indicating whether the specified discard is one of the discards or not.
	 * @param domino	the discard to check
	 * @return	true if the specified discard is one of the discards, otherwise false
	 */
	public boolean contains(Domino domino) {
		for (Domino tile : tiles)
			if (tile.equals(domino))
				return true;
		return false;
	}

	/**
	 * Gets a value indicating whether there is a discard with the specified value
	 * @param value		the value of the discard to look-up
	 * @return	true if there is a discard with the specified value, otherwise false
	 */
	public boolean hasTile(int value) {
		return countTile(value) > 0;
	}

	/**
	 * Removes the specified tile.
	 * @param domino		the tile to be removed
	 */
	void remove(Domino domino) {
		// Only the first equal tile leaves the list, and the total and summary are reduced only
		// when a tile left it: a restored hand no longer holds the tiles its replayed turns discard.
		if (!tiles.remove(domino))
			return;
		total -= domino.pips;
		summary.decrement(domino);
	}

	void clear() {
		tiles.clear();
		summary.reset();
		total = 0;
	}

	@Override
	public String toString() {
		// Names are joined with commas and no trailing comma; three tiles give two commas, and no
		// discards give an empty string.
		String value = "";
		for (int i = 0; i < tiles.size(); i++) {
			value += tiles.get(i).toString();
			if (i + 1 < tiles.size())
				value += ",";
		}
		return value;
	}
}
