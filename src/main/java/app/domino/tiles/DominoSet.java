/*
 * Builds the 28 tiles of a double-six set once, numbered 1 to 28, and serves them by id, by "a/b"
 * text or as a shuffled id list.
 */
package app.domino.tiles;

import java.util.Arrays;
import java.util.Collections;

public class DominoSet {

    final private Integer[] ids;
    final private Domino[] dominoes;
    public static DominoSet INSTANCE = new DominoSet();
    public final Domino doubleSix;
    public final Domino doubleBlank;

    private DominoSet() {
        ids = new Integer[28];
        dominoes = new Domino[28];
        int id = 0;
        for (int i = 0; i < 28; i++) {
            ids[i] = ++id;
        }
        id = 0;
        for (int top = 6; top >= 0; top--) {
            for (int bottom = 6; bottom >= 0; bottom--) {
                if (top >= bottom) {
                    // The index reads id before ++id, so ids[k] gets k+1 again. Tiles get 6/6 as
                    // 1, 6/5 as 2, on through 0/0 as 28.
                    ids[id] = ++id;
                    dominoes[id - 1] = new Domino(top, bottom, id);
                }
            }
        }
        doubleSix = get(1);
        doubleBlank = get(28);
    }

    public Domino[] getAll() {
        return Arrays.copyOf(dominoes, 28);
    }

    public Domino get(int id) {
        // Ids are 1-based, so 0 or anything above 28 throws.
        return dominoes[id - 1];
    }

    /**
     * The order of the two numbers doesn't matter, and values with no tile give null.
     */
    public Domino parse(String spec) {
        String[] tokens = spec.split("/");
        final int leftValue = Integer.parseInt(tokens[0]);
        final int rightValue = Integer.parseInt(tokens[1]);
        return find(leftValue, rightValue);
    }

    Domino find(int top, int bottom) {
        for (Domino current : dominoes) {
            if (current.isPairOf(top, bottom)) {
                return current;
            }
        }
        return null;
    }

    public Integer[] getShuffledIds() {
        // Shuffling a copy keeps ids in build order.
        Integer[] shuffled = Arrays.copyOf(ids, 28);
        // Arrays.asList writes through to the array, so this shuffles the copy itself.
        Collections.shuffle(Arrays.asList(shuffled));
        return shuffled;
    }
}
