/*
 * Awards points to a player in a session, with a team flag.
 */
package app.game.round;

import app.game.player.Player;
import app.session.Session;

interface CardPlacer {

   void place(Session game, Player card, int points, boolean teamPlay);

}
