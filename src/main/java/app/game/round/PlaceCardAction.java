/*
 * Adds capped points to a player, and also to the player across when the config is limited.
 */
package app.game.round;

import app.game.player.Player;
import app.session.Session;

class PlaceCardAction implements CardPlacer {

   static final PlaceCardAction INSTANCE = new PlaceCardAction();

   @Override
   public void place(Session game, Player player, int points, boolean isKey) {
      placeAt(game, player, points, isKey);
      if (game.config.limited) {
         placeAt(game, player.getAcross(), points, isKey);
      }
   }

   void placeAt(Session game, Player player, int points, boolean isKey) {
      // Key placements cap at 7 and others at 6. The engine's current round is passed along.
      final int limit = isKey ? 7 : 6;
      final int round = game.controller.state.getRound();
      player.addScoreCapped(points, limit, round);
   }

}
