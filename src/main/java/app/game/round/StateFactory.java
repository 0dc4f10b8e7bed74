/*
 * Creates the game engine for a controller from the session, scheduler and round services.
 */
package app.game.round;

import app.session.Session;
import app.util.TickScheduler;

public interface StateFactory {

   GameEngine create(Session game, TickScheduler.Scheduler scheduler, RoundServices params, RoundController controller);

}
