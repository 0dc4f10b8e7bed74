/*
 * Gives the poser role to the last winner or their partner after a turn ends. onEnd arms
 * pendingPlay and waits for a poser, and tryPlay disarms it at the first matching player.
 */
package app.game.round;

import app.game.player.Player;
import app.session.Session;

public class ForcedPlayTurnAction implements TurnAction {

   boolean pendingPlay = false;

   @Override
   public void onStart(Session game) {
      final Player winner = game.controller.state.getLastWinner();
      tryPlay(game, winner);
   }

   @Override
   public void onEnd(Session game) {
      pendingPlay = true;
      game.tracker.enterWaitForPoser();
   }

   /**
    * Does nothing unless armed, so an onStart before any onEnd sets no poser.
    */
   void tryPlay(Session game, Player card) {
      if (!pendingPlay) {
         return;
      }
      final Player winner = game.controller.state.getLastWinner();
      if (card.number == winner.number || card.getAcross().number == winner.number) {
         pendingPlay = false;
         game.controller.state.setPoser(card);
      }
   }

}
