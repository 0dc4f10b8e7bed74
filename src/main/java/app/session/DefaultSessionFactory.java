/*
 * Builds a Session from round rules and a state factory chosen by the plan's type letter. Types C
 * and 3 use RuleSet.DEFAULT with the standard or the double-suit engine factory. P and X build
 * DefaultRoundServices from the plan status. F uses the pass-round engine's own rule set and
 * factory. The single shared INSTANCE serves all callers, since the constructor is private.
 */
package app.session;

import app.user.access.plan.PlanStatus;
import app.game.player.PlayerFactory;
import app.game.round.DefaultRoundServices;
import app.game.round.DoubleSuitEngine;
import app.game.round.EngineFactory;
import app.game.round.PassRoundEngine;
import app.game.round.RoundControllerFactory;
import app.game.round.RoundServices;
import app.game.round.RuleSet;
import app.game.round.StateFactory;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;

public class DefaultSessionFactory implements SessionFactory {
    public static final DefaultSessionFactory INSTANCE = new DefaultSessionFactory();

    private DefaultSessionFactory() {
    }

    @Override
    public Session createSession(PlanStatus planStatus, Player[] players, TickScheduler.Scheduler scheduler, boolean flag, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner) {
        RoundServices rules = null;
        StateFactory factory = null;
        switch (planStatus.type) {
            case "3": {
                rules = RuleSet.DEFAULT;
                factory = DoubleSuitEngine.SpecialEngineFactory.INSTANCE;
                break;
            }
            // Although written among the cases, default is taken only when no case label matches.
            // It leaves rules and factory null for Session.
            default: {
                break;
            }
            case "C": {
                rules = RuleSet.DEFAULT;
                factory = EngineFactory.INSTANCE;
                break;
            }
            case "P":
            case "X": {
                rules = new DefaultRoundServices(planStatus);
                factory = EngineFactory.INSTANCE;
                break;
            }
            case "F": {
                rules = PassRoundEngine.PassRuleSet.INSTANCE;
                factory = PassRoundEngine.PassEngineFactory.INSTANCE;
                break;
            }

        }
        // The flag goes to Session unchanged, whereas CachedSessionFactory always passes true.
        return new Session(planStatus, players, scheduler, flag, rules, factory, controllerFactory, playerFactory, uiRunner);
    }
}
