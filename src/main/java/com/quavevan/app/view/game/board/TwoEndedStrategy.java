/*
 * Chooses and positions plays for a board with two chain ends, the first and second entries of the
 * given array. resolveSide returns 1 before any domino is down and a score from scoreMove
 * afterwards. computeTarget reads that code as the end to extend: 1 is the first end, 0 the
 * second, and anything else gives null.
 */
package com.quavevan.app.view.game.board;

import com.quavevan.app.domino.graphic.DominoNode;
import com.quavevan.app.main.ActivityHost;

import graphics.Transform;
import app.util.LogUtil;

class TwoEndedStrategy extends BoardPresenter.AbstractPlacementDriver implements BoardPresenter.PlacementDriver {

    private final ChainEnd firstSide;
    private final ChainEnd secondSide;

    TwoEndedStrategy(BoardScene config, ChainEnd[] slots, BoardPresenter.BoardSource boardView,
                     ActivityHost host) {
        super(config, slots, boardView, host);
        firstSide = slots[0];
        secondSide = slots[1];
    }

    /**
     * Both ends open: with equal values, the first end wins only when it holds fewer tiles;
     * otherwise the first wins unless seat equals the second end's value. Only the first open
     * gives 1, neither gives -1, only the second gives 0. Example: both show 4, first holds 2
     * tiles and second 3, so the result is 1.
     */
    private int scoreMove(DominoNode node, int seat) {
        if (secondSide.canPlay(node) && firstSide.canPlay(node)) {
            if (secondSide.getOpenValue() == firstSide.getOpenValue()) {
                if (firstSide.getPosedCount() < secondSide.getPosedCount()) {
                    return 1;
                }
            } else if (seat != secondSide.getOpenValue()) {
                return 1;
            }
        } else if (!secondSide.canPlay(node)) {
            return firstSide.canPlay(node) ? 1 : -1;
        }
        return 0;
    }

    @Override
    public int resolveSide(DominoNode graphic, int slot) {
        LogUtil.debug("isFirstDominoPosed: " + isFirstDominoPosed());
        return !isFirstDominoPosed()
                ? 1
                : scoreMove(graphic, slot);
    }

    @Override
    Transform computeTarget(DominoNode graphic, int slot) {
        if (!isFirstDominoPosed()) {
            // Both ends record the opening tile, and the first end's transform is returned.
            Transform position = firstSide.startChain(graphic);
            secondSide.startChain(graphic);
            return position;
        } else {
            // A slot other than 0 or 1, such as -1, falls through to null.
            switch (slot) {
                case 0:
                    return secondSide.placeNext(graphic);
                case 1:
                    return firstSide.placeNext(graphic);
            }
        }
        return null;
    }
}
