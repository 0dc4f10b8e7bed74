/*
 * Owns one instance of each game state and switches between them. A normal switch exits the old
 * state and enters the new one. A disconnect instead parks the current state in previousState and
 * enters the disconnected state. restorePreviousState later resumes the parked state rather than
 * re-entering it, then replays the actions recorded meanwhile. Queries such as isWaitingForPlay
 * also match the parked state, so they answer as if no disconnect were in progress.
 */
package app.game.state;

import app.session.Session;
import app.domino.events.GameEvents;
import org.json.JSONArray;
import app.util.TickScheduler.Scheduler;

public class StateMachine {

    private final Session game;

    private final WaitForNextRoundState waitForNextRoundState;
    private final HandSelectionState    handSelectionState;
    private final WaitForReshuffleState reshuffleState;
    private final WaitForPoserState     waitForPoserState;
    private final WaitForPlayState      waitForPlayState;
    private final WaitForNextTurnState  waitForNextTurnState;
    private final DisconnectedState     disconnectedState;
    public  final ActionQueue actions;

    private BaseState currentState;
    /**
     * Set by onDisconnect and cleared by a restore that goes ahead.
     */
    private BaseState previousState;

    public StateMachine(Session gameSession, Scheduler scheduler) {
        game = gameSession;

        waitForNextRoundState = new WaitForNextRoundState(game, scheduler);
        handSelectionState    = new HandSelectionState(game, scheduler);
        reshuffleState        = new WaitForReshuffleState(game, scheduler);
        waitForPoserState     = new WaitForPoserState(game, scheduler);
        waitForPlayState      = new WaitForPlayState(game, scheduler);
        waitForNextTurnState  = new WaitForNextTurnState(game, scheduler);
        disconnectedState     = new DisconnectedState(game, scheduler);

        actions = new ActionQueue(this);

        // Both start null so changeState skips exit for the first state entered.
        currentState  = null;
        previousState = null;
        enterWaitForNextRound();
    }

    private void changeState(final BaseState state) {
        if (currentState != null) {
            currentState.exit();
        }
        currentState = state;
        currentState.enter();
    }

    private boolean isDisconnected() {
        return isState(disconnectedState);
    }

    // True if the state is the current one or the one parked during a disconnect.
    private boolean isState(final BaseState state) {
        return currentState.equals(state) ||
                (previousState != null && previousState.equals(state));
    }

    // Parks the current state and switches to the disconnected state.
    void onDisconnect() {
        if (isDisconnected()) {
            return;
        }
        currentState.exit();
        previousState = currentState;
        currentState  = disconnectedState;
        // Actions left from earlier disconnects are dropped, so only those recorded during this
        // one are replayed.
        actions.clear();
        currentState.enter();
    }

    public void enterHandSelection() {
        changeState(handSelectionState);
    }

    public void enterWaitForNextRound() {
        changeState(waitForNextRoundState);
    }

    public void enterWaitForNextTurn() {
        changeState(waitForNextTurnState);
    }

    public void enterWaitForPlay() {
        changeState(waitForPlayState);
    }

    public void enterWaitForPoser() {
        changeState(waitForPoserState);
    }

    void enterWaitForReshuffle() {
        changeState(reshuffleState);
    }

    void restorePreviousState(final boolean success) {
        // On failure with canEndEarly set, only the early-end event is sent. The disconnected
        // state stays current and the parked state is kept.
        if (!success && game.config.canEndEarly) {
            game.events.notifyPhase(GameEvents.GamePhase.GAME_ENDED_EARLY);
            return;
        }
        currentState.exit();
        currentState  = previousState;
        currentState.resume();
        previousState = null;
        // Replay runs after the parked state is current again, so queued actions reach its
        // handlers. The replay stops once one action changes the state.
        actions.runActions();
    }

    public JSONArray getHandSelectionJson() {
        return handSelectionState.toJson();
    }

    public int getReshuffleRemaining() {
        // Reports the limit minus elapsed ticks while the reshuffle state is current or parked,
        // and 0 otherwise.
        return isState(reshuffleState) ? reshuffleState.remainingReshuffles() : 0;
    }

    public boolean isWaitingForNextRound() {
        return isState(waitForNextRoundState);
    }

    public boolean isWaitingForPlay() {
        return isState(waitForPlayState);
    }

    public boolean isWaitingForPoser() {
        return isState(waitForPoserState);
    }

    public void setAutoSelect(final boolean isAutoSelect) {
        handSelectionState.autoSelectCards(isAutoSelect);
    }

    public BaseState getCurrentState() {
        return currentState;
    }
}
