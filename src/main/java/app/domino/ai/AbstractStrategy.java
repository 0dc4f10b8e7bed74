/*
 * Tracks the open ends of a domino layout as an array of slot values, along with the tiles played,
 * the doubles among them and a board count per value. A tile is accepted when the subclass's
 * canAccept allows it and, after the first play, it shows the slot's current value. play then
 * either lets the subclass seed the slots from the opening tile or swaps the matched end for the
 * tile's other end. recordPlayed touches only the board count. reset clears all of this and marks
 * each slot -1.
 */
package app.domino.ai;

import app.domino.tiles.Domino;
import app.game.player.Player;
import app.session.SlotCounter;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

// N-slot matching scheme
abstract class AbstractStrategy implements Strategy {

    private final int slotCount;
    final SlotCounter board;
    private final List<Domino> played;
    private final int[] slots;
    private final List<Domino> doubles;

    AbstractStrategy(int slotCount) {
        this.slotCount = slotCount;
        board = new SlotCounter();
        played = new ArrayList();
        slots = new int[slotCount];
        doubles = new ArrayList();
    }

    private void placeOnSlot(int slot, Domino played) {
        int tile = getSlot(slot);
        // Keeps the tile's far end. A 3/5 laid on a slot holding 3 leaves 5 there, and a double
        // leaves the value unchanged.
        int unmatched = tile == played.top ? played.bottom : played.top;
        setSlot(unmatched, slot);
    }

    public void reset() {
        board.reset();
        played.clear();
        doubles.clear();
        resetSlots(-1);
    }

    public boolean canPlay(Domino playable, int slot) {
        // On the first play only canAccept decides, since the slots hold no values yet.
        return canAccept(playable, slot) && (!hasPlayed() || playable.hasValue(getSlot(slot)));
    }

    public void recordPlayed(Domino discarded) {
        board.increment(discarded);
    }

    public void play(Domino tile, int slot) {
        if (!canPlay(tile, slot)) {
            return;
        }
        // The opening tile sets the slots through the subclass instead of matching one.
        if (!hasPlayed()) {
            assignSlots(tile);
        } else {
            placeOnSlot(slot, tile);
        }
        played.add(tile);
        if (tile.isDouble) {
            doubles.add(tile);
        }
        board.increment(tile);
    }


    public int getFirstSlot() {
        return getSlot(0);
    }

    /**
     * True only when no slot is -1 and the board count for each slot's value has reached 7.
     */
    public boolean isScoringComplete() {
        for (int current : slots) {
            if (current == -1 || getBoardCount(current) < 7) {
                return false;
            }
        }
        return true;
    }

    /**
     * Asks canAccept alone, without canPlay's check against the slot's current value.
     */
    public boolean canPlayAnywhere(Domino playable) {
        for (int i = 0; i < slotCount; i++) {
            if (canAccept(playable, i)) {
                return true;
            }
        }
        return false;
    }

    public int getSecondSlot() {
        return getSlot(1);
    }

    public int[] getSlots() {
        return Arrays.copyOf(slots, slots.length);
    }

    public boolean canPlayerMove(Player player) {
        List<Domino> discards = player.discards.getTiles();
        for (Domino domino : discards) {
            if(canPlayAnywhere(domino)) {
                return true;
            }
        }
        return false;
    }

    void resetSlots(int value) {
        for (int i = 0; i < slotCount; i++) {
            slots[i] = value;
        }
    }

    void setSlot(int tileValue, int index) {
        slots[index] = tileValue;
    }

    int getSlot(int index) {
        return slots[index];
    }

    int getScoreAtSlot( int slot) {
        int value = getSlot(slot);
        return getBoardCount(value);
    }

    /**
     * Only the pass where i equals slot can return true, so this checks that one slot's value. An
     * index outside the slot range gives false instead of throwing.
     */
    boolean matchesSlot(Domino discarded, int slot) {
        for (int i = 0; i < slotCount; i++) {
            int slotValue = getSlot(i);
            boolean matchesValue = discarded.hasValue(slotValue);
            if (matchesValue && i == slot) {
                return true;
            }
        }
        return false;
    }

    boolean isDoubleValue(int value) {
        for (Domino tile : doubles) {
            if (tile.top == value) {
                return true;
            }
        }
        return false;
    }

    int getPlayedCount() {
        return played.size();
    }


    /**
     * Needs at least one tile played, or get(0) throws. Returns the first tile's value when it is
     * a double, else -1.
     */
    int getOpeningValue() {
        Domino domino = played.get(0);
        return (domino != null && domino.isDouble) ? domino.top : -1;
    }

    int getBoardCount(int value) {
        return board.getCount(value);
    }


    boolean hasPlayed() {
        return getPlayedCount() > 0;
    }


    /**
     * Relies on Domino.equals, which compares ids.
     */
    boolean hasPlayedDomino(Domino check) {
        return played.contains(check);
    }

    protected abstract boolean canAccept(Domino playable, int slot);

    abstract void assignSlots(Domino discard);

}
