/*
 * Session factory contract with one flag parameter, which DefaultSessionFactory hands to Session
 * unchanged; implementations pick rules and engines from the plan status.
 */
package app.session;

import app.user.access.plan.PlanStatus;
import app.game.player.PlayerFactory;
import app.game.round.RoundControllerFactory;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;

public abstract interface SessionFactory
{
  public abstract Session createSession(PlanStatus planStatus, Player[] players, TickScheduler.Scheduler scheduler, boolean flag, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner);
}
