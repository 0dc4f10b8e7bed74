/*
 * Builds a round controller from a session, scheduler, services and engine factory.
 */
package app.game.round;

import app.session.Session;
import app.util.TickScheduler;

public interface RoundControllerFactory {

   RoundController create(Session game, TickScheduler.Scheduler scheduler, RoundServices params, StateFactory stateFactory);

}
