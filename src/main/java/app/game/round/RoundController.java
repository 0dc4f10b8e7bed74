/*
 * Base for round controllers. It holds the session and engine and declares the round and turn
 * steps that subclasses implement. The engine either comes from a StateFactory given this
 * controller or is shared from another controller.
 */
package app.game.round;

import app.domino.tiles.Domino;
import app.game.player.Player;
import app.playback.PlaybackControl;
import app.session.Session;
import app.util.TickScheduler;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public abstract class RoundController {

   public final Session game;
   public final GameEngine state;

   /**
    * This runs before the subclass constructor body, so subclass fields are still unset while the
    * factory builds the engine.
    */
   RoundController(Session game, TickScheduler.Scheduler scheduler, RoundServices serviceParams, StateFactory stateFactory) {
      this.game = game;
      state = stateFactory.create(game, scheduler, serviceParams, this);
   }

   RoundController(Session game, GameEngine state) {
      this.game = game;
      this.state = state;
   }

   public abstract PlaybackControl getPhase();

   abstract void beginRound();

   public abstract void advance();

   abstract void finishRound();

   public abstract boolean isWaiting();

   public abstract boolean isPending();

   abstract boolean canPlay(Domino dom, Player player);

   public abstract void selectCard(Player card);

   public abstract void prepareTurn();

   public abstract void finishTurn();

   abstract void resolve();

   public abstract void skipTurn();

   public abstract void restore(JsonObjectWrapper round);

   public abstract void prompt();

}
