/*
 * Contract for a layout rule set: reset, check and record plays on numbered slots, read slot
 * values and report round outcome.
 */
package app.domino.ai;

import app.domino.tiles.Domino;
import app.game.player.Player;

public interface Strategy {
    void reset();

    boolean canPlay(Domino domino, int slot);

    void recordPlayed(Domino discard);

    void play(Domino domino, int slot);

    int getFirstSlot();

    boolean isScoringComplete();

    boolean canPlayAnywhere(Domino domino);

    int getSecondSlot();

    boolean isRoundWon();

    int[] getSlots();

    boolean canPlayerMove(Player player);
}
