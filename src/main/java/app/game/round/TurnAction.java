/*
 * Hooks run with the session at the start and end of a turn.
 */
package app.game.round;

import app.session.Session;

public interface TurnAction {

   void onStart(Session game);

   void onEnd(Session game);

}
