/*
 * Lets the four seats pick domino indices 0 to 27, at most 7 each, and moves the machine to the
 * reshuffle state once all 28 are taken. A pick sent for a full hand is passed to the seat across
 * when game.config.expired is set and the player is not a spectator. Otherwise it is ignored. When
 * the tick count reaches the limit, autoSelectCards fills every hand with the lowest free indices.
 * toJson exports each seat's picks in order.
 */
package app.game.state;

import java.util.ArrayList;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import app.session.Session;
import app.game.player.Player;
import com.quavevan.app.model.json.JsonArrays;
import org.json.JSONArray;
import app.util.TickScheduler.Scheduler;

class HandSelectionState extends BaseState {

    /**
     * Indices taken by any seat, so each index lands in at most one hand.
     */
    private final Set<Integer> selectedIndices = new HashSet<>();
    /**
     * One pick list per seat, indexed by player.number - 1, so player numbers must be 1 to 4.
     */
    private final List<Integer>[] playerSelections = new List[]{
            new ArrayList<Integer>(),
            new ArrayList<Integer>(),
            new ArrayList<Integer>(),
            new ArrayList<Integer>()
    };

    HandSelectionState(Session gameSession, Scheduler scheduler) {
        super(gameSession, scheduler, "HandSelectionState");
    }

    /**
     * Returns the lowest free index, or -1 once all 28 are taken. This is why auto-filled hands
     * get ascending indices.
     */
    private int nextFreeIndex() {
        for (int index = 0; index < 28; index++) {
            if (!selectedIndices.contains(index)) {
                return index;
            }
        }
        return -1;
    }

    private int maxSelections() {
        // Tick at which onTick auto-fills the hands: 16 when game.config.expired is set, otherwise
        // 8.
        return game.config.expired ? 16 : 8;
    }

    private void finishSelection() {
        timer.stop();
        game.tracker.enterWaitForReshuffle();
    }

    @Override
    public void onTick(int ticks) {
        if (ticks == maxSelections()) {
            autoSelectCards(false);
        }
    }

    @Override
    void enter() {
        selectedIndices.clear();
        for (List<Integer> indices : playerSelections) {
            indices.clear();
        }
        timer.pause();
        timer.start();
    }

    @Override
    void exit() {
        timer.stop();
    }

    @Override
    void refresh() { }

    @Override
    void resume() {
        timer.start();
    }

    @Override
    public void onCardSelected(Player player, int position, final boolean local) {
        if (selectedIndices.contains(position)) {
            return;
        }
        if (playerSelections[player.number - 1].size() == 7) {
            // In team mode a full hand passes the pick on to the partner.
            if (game.config.expired && !player.spectator) {
                onCardSelected(player.getAcross(), position, local);
            }
            return;
        }
        selectedIndices.add(position);
        playerSelections[player.number - 1].add(position);

        List<Integer> indices = new ArrayList<>();
        indices.add(position);

        game.events.notifyDominoesSelected(player, indices, local);
        // The 28th pick ends selection even when it comes from autoSelectCards.
        if (selectedIndices.size() == 28) {
            finishSelection();
        }
    }

    /**
     * Builds a 4-row matrix with one row per seat in pick order. Rows can be shorter than 7 while
     * selection is still running.
     */
    JSONArray toJson() {
        Integer[][] matrix = new Integer[4][];

        for (int i = 0; i < 4; i++) {
            List<Integer> indices = playerSelections[i];
            matrix[i] = new Integer[indices.size()];
            for (int j = 0; j < indices.size(); j++) {
                matrix[i][j] = indices.get(j);
            }
        }
        return JsonArrays.intMatrixToJsonArray(matrix);
    }

    void autoSelectCards(final boolean local) {
        for (int i = 0; i < 4; i++) {
            List<Integer> indices = playerSelections[i];
            Player player = game.queue.getPlayer(i + 1);
            List<Integer> added = new ArrayList<>();

            // n runs from 0 to 6 and skips values below the hand's current size. For example, a
            // hand holding 3 picks gets 4 more, each from nextFreeIndex.
            for (int n = 0; n < 7; n++) {
                if (indices.size() > n) {
                    continue;
                }
                int index = nextFreeIndex();
                onCardSelected(player, index, local);
                added.add(index);
            }

            if (!added.isEmpty()) {
                game.events.notifyDominoesSelected(player, added, local);
            }
        }
    }
}
