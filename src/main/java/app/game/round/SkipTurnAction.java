/*
 * Ignores turn starts and asks the session's controller to resolve when a turn ends. A private
 * constructor leaves one shared instance.
 */
package app.game.round;

import app.session.Session;

class SkipTurnAction implements TurnAction {

   static final SkipTurnAction INSTANCE = new SkipTurnAction();

   @Override
   public void onStart(Session game) {
      // no action needed
   }

   @Override
   public void onEnd(Session game) {
      game.controller.resolve();
   }

   private SkipTurnAction() {
      // singleton
   }
}
