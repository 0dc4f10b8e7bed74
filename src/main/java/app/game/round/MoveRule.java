/*
 * Tests whether a player meets a rule, given the full roster.
 */
package app.game.round;

import app.game.player.Player;
import app.game.player.PlayerRoster;

interface MoveRule {

   boolean test(PlayerRoster roster, Player card);

}
