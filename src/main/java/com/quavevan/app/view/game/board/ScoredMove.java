/*
 * A candidate chain end with a priority and an order; sorting puts higher priority first and,
 * among equal priorities, the lower order.
 */
package com.quavevan.app.view.game.board;

@SuppressWarnings("WeakerAccess")
class ScoredMove implements Comparable<ScoredMove> {

    private final int priority;
    private final int order;
    final int slotIndex;

    ScoredMove(int slot, int priority, int order) {
        this.slotIndex = slot;
        this.priority = priority;
        this.order = order;
    }

    @Override
    public int compareTo(ScoredMove other) {
        if (priority > other.priority) {
            return -1;
        } else if (priority < other.priority) {
            return 1;
        } else if (order < other.order) {
            return -1;
        } else if (order > other.order) {
            return 1;
        }
        return 0;
    }
}
