/*
 * Holds one game session's plan status, player roster, event hub, round controller and state
 * machine, all assigned once in the constructor and then fixed. The constructor is
 * package-private, so sessions are created only in this package, here by the factories. The roster
 * is built first, then events, then the controller from the supplied factory, and the state
 * machine last, so later parts can reach earlier ones through the session.
 */
package app.session;

import app.user.access.plan.PlanStatus;
import app.domino.events.GameEvents;
import app.game.player.PlayerFactory;
import app.game.player.PlayerRoster;
import app.game.round.RoundController;
import app.game.round.RoundControllerFactory;
import app.game.round.RoundServices;
import app.game.round.StateFactory;
import app.game.state.StateMachine;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;

public class Session
{
  public final PlanStatus config;
  public final RoundController controller;
  public final GameEvents events;
  public final PlayerRoster queue;
  public final StateMachine tracker;
  
  /**
   * events, controller and tracker get this while it is still being built; during construction
   * they see only the fields assigned before them.
   */
  Session(PlanStatus planStatus, Player[] players, TickScheduler.Scheduler scheduler, boolean flag, RoundServices roundServices, StateFactory stateFactory, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner)
  {
    config = planStatus;
    queue = new PlayerRoster(playerFactory, players, planStatus, uiRunner);
    events = new GameEvents(this, uiRunner);
    // The rules and state factory, both null for an unmatched plan type, go only to the controller
    // factory, and Session keeps neither.
    controller = controllerFactory.create(this, scheduler, roundServices, stateFactory);
    tracker = new StateMachine(this, scheduler);
  }
}
