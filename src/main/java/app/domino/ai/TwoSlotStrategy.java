/*
 * Two-ended line. The opening tile puts its top in slot 1 and its bottom in slot 0, later tiles
 * must match the chosen end, and only indexes 0 and 1 pass.
 */
package app.domino.ai;

import app.domino.tiles.Domino;

public class TwoSlotStrategy extends AbstractStrategy {

    public TwoSlotStrategy() {
        super(2);
    }

    private int slotOneScore() {
        return getScoreAtSlot(1);
    }

    private int slotZeroScore() {
        return getScoreAtSlot(0);
    }

    @Override
    protected boolean canAccept(Domino domino, int slot) {
        if (slot != 1 && slot != 0) {
            return false;
        }
        return !hasPlayedDomino(domino) && (!hasPlayed() || matchesSlot(domino, slot));
    }

    @Override
    void assignSlots(Domino domino) {
        this.setSlot(domino.top, 1);
        this.setSlot(domino.bottom, 0);
    }

    @Override
    public boolean isRoundWon() {
        // Won when the ends differ and each end's board count is exactly 6.
        return getSecondSlot() != getFirstSlot() && slotOneScore() == 6 && slotZeroScore() == 6;
    }
}
