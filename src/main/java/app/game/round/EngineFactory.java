/*
 * Shared factory for the standard engine: each create call builds a plain GameEngine over the
 * given session, scheduler, rule services and controller, with a new TwoSlotStrategy.
 */
package app.game.round;

import app.domino.ai.TwoSlotStrategy;
import app.session.Session;
import app.util.TickScheduler;

public class EngineFactory implements StateFactory {
    public static final EngineFactory INSTANCE = new EngineFactory();

    private EngineFactory() {
    }

    @Override
    public GameEngine create(Session round, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController stateUpdater) {
        return new GameEngine(round, new TwoSlotStrategy(), scheduler, ruleSet, stateUpdater);
    }
}
