/*
 * Checks a list of opponent players against a filter condition.
 */
package app.game.round;

import app.game.player.Player;
import java.util.List;

interface CardFilter {

   boolean matches(List<Player> opponents);

}
