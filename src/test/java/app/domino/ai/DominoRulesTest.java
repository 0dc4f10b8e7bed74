package app.domino.ai;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;

/** Tile codes and where a tile may be placed on the two-end (Cut Throat) and four-end (French) boards. */
public class DominoRulesTest {

    private static Domino tile(String code) {
        return DominoSet.INSTANCE.parse(code);
    }

    @Test
    public void dominoesParseEitherWayRound() {
        for (Domino domino : DominoSet.INSTANCE.getAll()) {
            assertEquals(domino, tile(domino.toString()));
            assertEquals(domino, tile(domino.bottom + "/" + domino.top));
        }
        assertEquals(1, tile("6/6").id);
        assertEquals(28, tile("0/0").id);
        assertEquals(10, tile("4/6").pips);
        assertNull(tile("7/1"));
    }

    @Test
    public void theDealOrderIsAFairShuffle() {
        // Each tile leads the deal in about 1 of 28 deals: 1000 of 28000, give or take 31.
        int[] first = new int[29];
        for (int deal = 0; deal < 28000; deal++) first[DominoSet.INSTANCE.getShuffledIds()[0]]++;
        for (int id = 1; id <= 28; id++) assertTrue(id + " led " + first[id] + " deals", first[id] > 800 && first[id] < 1200);
    }

    @Test
    public void twoEndedLineTakesATileShowingTheEndItIsPlacedOn() {
        TwoSlotStrategy board = new TwoSlotStrategy();
        board.reset();
        board.play(tile("5/3"), 0);
        assertArrayEquals(new int[] {3, 5}, board.getSlots());

        assertTrue(board.canPlay(tile("5/2"), 1));
        assertFalse(board.canPlay(tile("5/2"), 0));
        assertFalse(board.canPlay(tile("3/3"), 2));
        assertFalse(board.canPlay(tile("5/3"), 1));
        board.play(tile("5/2"), 1);
        board.play(tile("3/3"), 0);
        assertArrayEquals(new int[] {3, 2}, board.getSlots());
        assertTrue(board.canPlayAnywhere(tile("2/1")));
        assertFalse(board.canPlayAnywhere(tile("4/1")));
    }

    @Test
    public void fourEndedBoardOpensOnADoubleAndBranchesOnlyFromDoubles() {
        FourSlotStrategy board = new FourSlotStrategy();
        board.reset();
        assertFalse(board.canPlay(tile("6/5"), 0));
        board.play(tile("6/6"), 0);
        assertArrayEquals(new int[] {6, 6, 6, 6}, board.getSlots());

        // The next four tiles must show the opening six, one on each end.
        assertFalse(board.canPlay(tile("5/5"), 1));
        board.play(tile("6/5"), 0);
        assertFalse(board.canPlay(tile("6/4"), 0));
        board.play(tile("6/4"), 1);
        board.play(tile("6/3"), 2);
        board.play(tile("6/2"), 3);
        assertArrayEquals(new int[] {5, 4, 3, 2}, board.getSlots());

        // Then an end takes its own double first, and other tiles of its value only after that.
        assertFalse(board.canPlay(tile("5/1"), 0));
        assertTrue(board.canPlay(tile("5/5"), 0));
        board.play(tile("5/5"), 0);
        assertTrue(board.canPlay(tile("5/1"), 0));
        assertFalse(board.canPlay(tile("4/1"), 1));
        assertFalse(board.isRoundWon());
    }
}
