/*
 * Session factory contract that takes two flags, placed last, instead of Session's own flag. Each
 * implementation decides how the flags shape the round rules.
 */
package app.session;

import app.user.access.plan.PlanStatus;
import app.game.player.PlayerFactory;
import app.game.round.RoundControllerFactory;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;

public abstract interface ExtendedSessionFactory
{
  public abstract Session createSession(PlanStatus planStatus, Player[] players, TickScheduler.Scheduler scheduler, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner, boolean firstFlag, boolean secondFlag);
}
