/*
 * Holds one play in final fields: the player, the domino and the side it went on.
 */
package app.game.round;

import app.domino.tiles.Domino;
import app.game.player.Player;

class PlayedTurn {

   public final Player player;

   public final Domino dom;

   public final int side;

   PlayedTurn(Player player, Domino dom, int side) {
      this.player = player;
      this.dom = dom;
      this.side = side;
   }
}
