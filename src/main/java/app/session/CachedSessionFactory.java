/*
 * Builds a Session after choosing round rules and a state factory from the plan's type letter, and
 * always passes true as Session's flag. Types C and 3 share AlternateRuleSet, with the standard or
 * the double-suit engine factory. P and X build TimedRoundRules from the plan and both flags. F
 * builds FixedPhaseRules from the first flag and uses the pass-round engine factory.
 */
package app.session;

import app.user.access.plan.PlanStatus;
import app.game.player.PlayerFactory;
import app.game.round.AlternateRuleSet;
import app.game.round.DoubleSuitEngine;
import app.game.round.EngineFactory;
import app.game.round.FixedPhaseRules;
import app.game.round.PassRoundEngine;
import app.game.round.RoundControllerFactory;
import app.game.round.RoundServices;
import app.game.round.StateFactory;
import app.game.round.TimedRoundRules;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;

public class CachedSessionFactory
  implements ExtendedSessionFactory
{
  /**
   * Created on the first getInstance call and returned by every later call.
   */
  private static CachedSessionFactory instance;
  
  private CachedSessionFactory() {}
  
  public static CachedSessionFactory getInstance()
  {
    if (instance == null) {
      instance = new CachedSessionFactory();
    }
    return instance;
  }
  
  @Override
  public Session createSession(PlanStatus planStatus, Player[] players, TickScheduler.Scheduler scheduler, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner, boolean firstFlag, boolean secondFlag)
  {
    RoundServices roundServices = null;
    StateFactory stateFactory = null;
    switch (planStatus.type)
    {
    case "C": 
      roundServices = AlternateRuleSet.INSTANCE;
      stateFactory = EngineFactory.INSTANCE;
      break;
    case "3": 
      roundServices = AlternateRuleSet.INSTANCE;
      stateFactory = DoubleSuitEngine.SpecialEngineFactory.INSTANCE;
      break;
    case "P": 
    case "X": 
      roundServices = new TimedRoundRules(planStatus, firstFlag, secondFlag);
      stateFactory = EngineFactory.INSTANCE;
      break;
    case "F": 
      roundServices = new FixedPhaseRules(firstFlag);
      stateFactory = PassRoundEngine.PassEngineFactory.INSTANCE;
      break;
    // Any other type leaves both the rules and the state factory null, and both still go to
    // Session.
    default: 
      break;
    }
    return new Session(planStatus, players, scheduler, true, roundServices, stateFactory, controllerFactory, playerFactory, uiRunner);
  }
}
