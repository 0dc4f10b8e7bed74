/*
 * Keeps a list of played domino nodes and a separate LIFO stack of indices; reset empties both and
 * also the table's dominoes container.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.fragment.gameTable.PlayerComponent;

import java.util.ArrayList;
import java.util.List;

public class MoveHistory {

    private final PlayerComponent table;

    // stack of pushed indices
    private final List<Integer> indexStack;

    private final List<DominoNode> moves;

    MoveHistory(PlayerComponent table) {
        this.table = table;
        this.indexStack = new ArrayList<>();
        this.moves = new ArrayList<>();
    }

    public void addMove(DominoNode move) {
        moves.add( move );
    }

    public List<DominoNode> getMoves() {
        // Returns a copy, so callers cannot change the recorded list.
        return new ArrayList<>(moves);
    }

    /**
     * Returns the most recently pushed index, or -1 when the stack is empty; pushing 5 then 7 pops
     * 7, then 5, then -1.
     */
    public int popIndex() {
        int depth = indexStack.size();
        if (depth == 0) {
            return -1;
        }
        int removeAt = depth - 1;
        return indexStack.remove( removeAt );
    }

    public void reset() {
        indexStack.clear();

        // With no table or no dominoes container (directional seats), only the two lists are
        // cleared.
        if (table != null && table.getDominoesContainer() != null) {
            // For the MoveRecorder that SummarySeat builds, this container is the recorder itself,
            // so reset also empties its row and collapses its seat.
            table.getDominoesContainer().clear();
        }
        moves.clear();
    }

    public int pushIndex(int roundIndex) {
        indexStack.add(roundIndex);
        // Returns the new entry's stack position, which is 0 for the first push.
        return indexStack.size() - 1;
    }
}
