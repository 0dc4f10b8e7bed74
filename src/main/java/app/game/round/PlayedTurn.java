package app.game.round;

import app.domino.tiles.Domino;
import app.game.player.Player;

/**
 * One placed domino: the player, the tile and its side.
 */
class PlayedTurn {

   public final Player card;

   public final Domino dom;

   public final int side;

   PlayedTurn(Player card, Domino dom, int side) {
      this.card = card;
      this.dom = dom;
      this.side = side;
   }
}
