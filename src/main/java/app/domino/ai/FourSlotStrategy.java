/*
 * Four-ended layout opened by a double, which sets all four slots to its value. While fewer than
 * five tiles are down, any unplayed tile holding the opening value passes canAccept whatever the
 * slot. After that, a slot accepts a tile only if getPlayableSlots lists it.
 */
package app.domino.ai;

import app.domino.tiles.Domino;

import java.util.ArrayList;
import java.util.List;

public class FourSlotStrategy extends AbstractStrategy {

    public FourSlotStrategy() {
        super(4);
    }

    public List<Integer> getPlayableSlots(Domino domino) {
        List<Integer> slots = new ArrayList<>();
        for (int index : SlotIndexes.indices) {
            int slot = getSlot(index);
            // A slot takes the tile when the tile is a double of the slot's value, or when the
            // slot's value belongs to a played double and the tile shows it.
            if ((domino.isDouble && domino.hasValue(slot))
                || (isDoubleValue(slot) && domino.hasValue(slot))) {
                slots.add(index);
            }
        }
        return slots;
    }

    @Override
    protected boolean canAccept(Domino discarded, int slot) {
        boolean canAccept;
        if (!hasPlayed()) {
            canAccept = discarded.isDouble;
        } else if (getPlayedCount() < 5) {
            canAccept = discarded.hasValue(getOpeningValue());
        } else {
            List<Integer> playableInSlot = getPlayableSlots(discarded);
            int index = playableInSlot.indexOf(slot);
            canAccept = index > -1;
        }
        return !hasPlayedDomino(discarded) && canAccept;
    }

    @Override
    void assignSlots(Domino discard) {
        resetSlots(discard.top);
    }

    public int findOpeningSlot() {
        for (int i : SlotIndexes.indices) {
            if (getSlot(i) == getOpeningValue()) {
                return i;
            }
        }
        return -1;
    }

    @Override
    public boolean isRoundWon() {
        return false;
    }

}
