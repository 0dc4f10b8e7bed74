/*
 * Holds actions recorded while the game is in the disconnected state and replays them in insertion
 * order once StateMachine restores the parked state. StateMachine empties the queue each time a
 * disconnect begins.
 */
package app.game.state;

import java.util.ArrayList;
import java.util.List;

import app.domino.action.Action;

class ActionQueue {

    private final StateMachine stateMachine;
    private final List<Action>  pendingActions;
    private int executedCount;

    ActionQueue(StateMachine stateMachine) {
        this.stateMachine = stateMachine;
        pendingActions = new ArrayList<>();
        executedCount   = 0;
    }

    void add(final Action action) {
        pendingActions.add(action);
    }

    // Replays queued actions until one of them changes the current state.
    void runActions() {
        executedCount = 0;
        BaseState startingState = stateMachine.getCurrentState();

        for (int i = 0; i < pendingActions.size(); i++) {
            // The check runs before each action, so the action that changes the state is the last
            // one run, and executedCount ends as the number actually executed.
            if (!stateMachine.getCurrentState().equals(startingState)) {
                return;
            }
            executedCount++;
            pendingActions.get(i).execute();
        }
    }

    void clear() {
        pendingActions.clear();
    }
}
