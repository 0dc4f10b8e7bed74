/*
 * Chooses and positions plays for a board whose first domino opens several chain ends at once.
 * Until a domino is down, resolveSide answers 4, and computeTarget places the tile at the fixed
 * origin and starts every end's chain with it. After that, each placement goes to the chosen end's
 * placeNext. The value of each double played and a placement count are recorded, and resolveSide
 * uses both to rank the ends that can take a tile.
 */
package com.quavevan.app.view.game.board;

import app.domino.ai.SlotIndexes;
import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.main.GameHost;

import graphics.Transform;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

class FourEndedStrategy extends BoardPresenter.AbstractPlacementDriver implements BoardPresenter.PlacementDriver {

    private final Transform origin;
    /**
     * Pip value of each double played, the opening tile included; consulted once passCount reaches
     * 4.
     */
    private final List<Integer> playedValues;
    /**
     * Counts placements after the first one and stops at 4, which switches resolveSide to its
     * stricter rule.
     */
    private int passCount;

    FourEndedStrategy(BoardScene config, ChainEnd[] placers, Transform startPosition,
             GameBoardView view, GameHost host) {
        super(config, placers, view, host);
        origin = startPosition;
        playedValues = new ArrayList<>();
    }

    @Override
    public void reset() {
        super.reset();
        passCount = 0;
        playedValues.clear();
    }

    @Override
    public int resolveSide(DominoNode node, int slot) {
        if (!isFirstDominoPosed()) {
            return 4;
        } else {
            List<ScoredMove> candidates = new ArrayList<>();
            ChainEnd placementSlot;
            // slot is compared with each end's open value here, so in this method it acts as a pip
            // value.
            for (int index : SlotIndexes.indices) {
                placementSlot = placers[index];
                int openValue = placementSlot.getOpenValue();
                int top = node.getTop();
                int bottom = node.getPips();
                // Despite the name, true when the open value matches either half of the tile.
                boolean hasTop = (openValue == top || openValue == bottom);
                boolean slotMatch = (openValue == slot);
                boolean hasTopDouble = (playedValues.indexOf(top) > -1);
                boolean hasBottomDouble = (playedValues.indexOf(bottom) > -1);
                boolean hasSlotDouble = playedValues.indexOf(slot) > -1;
                // && binds tighter than ||, so below 4 every matching end qualifies. At 4 the tile
                // must be a double, or the open value must equal slot, top or pips with that same
                // value already in playedValues.
                boolean directMatch = passCount < 4
                        || passCount == 4
                        && (node.isDouble() || (openValue == slot && hasSlotDouble)
                        || openValue == top && hasTopDouble
                        || openValue == bottom && hasBottomDouble);
                if (directMatch && hasTop) {
                    candidates.add(new ScoredMove(index, slotMatch ? 1 : 0,
                            placementSlot.getPosedCount()));
                }
            }
            // Ends matching slot sort first, then those holding fewer tiles; the sort is stable,
            // so remaining ties keep SlotIndexes order. Example: ends showing 3, 5, 3 and 6, tile
            // 3|5, slot 3, passCount 2: three ends qualify, the two showing 3 rank first, and the
            // one with fewer tiles wins. -1 means no end can take the tile.
            Collections.sort(candidates);
            return (candidates.size() > 0) ? candidates.get(0).slotIndex : -1;
        }
    }

    @Override
    Transform computeTarget(DominoNode graphic, int slot) {
        Transform result;
        if (!isFirstDominoPosed()) {
            result = origin.copy();
            for (int index : SlotIndexes.indices) {
                // Each end records the opening tile as its start; their returned transforms are
                // ignored and the origin copy is used instead.
                placers[index].startChain(graphic);
            }
        } else {
            result = placers[slot].placeNext(graphic);
            // Capped at 4, so the stricter rule in resolveSide stays on until reset.
            if (passCount < 4) {
                passCount++;
            }
        }
        if (graphic.isDouble()) {
            playedValues.add(graphic.getTop());
        }
        return result;
    }
}
