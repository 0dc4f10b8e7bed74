package app.game.round;

import app.domino.tiles.Domino;
import app.game.player.Player;
import app.playback.PlaybackControl;
import app.session.Session;
import app.util.TickScheduler;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import java.util.List;

/**
 * While basicActive is true, finishRound and finishTurn use an inner BasicRoundController on the
 * same engine, and skipTurn enters hand selection. enableBasic sets it false, and these calls then
 * go to the engine directly.
 */
public class DelegatingRoundController extends RoundController implements RoundStateMachine.RoundStateListener {

   /**
    * Shows selections on the board instead of as game events. After a successful base begin,
    * it calls enableBasic and enables the tracker.
    */
   private class ProxyRoundState extends RoundStateMachine {

      ProxyRoundState(Session game, GameEngine state, RoundStateListener listener) {
         super(game, state, listener);
      }

      @Override
      void notifyCard(Player card, List<Integer> dominoNumbers, boolean isUpdate) {
         for (int num : dominoNumbers) {
            game.tracker.getCurrentState().onCardSelected(card, num, true);
         }
      }

      @Override
      boolean begin() {
         if (super.begin()) {
            enableBasic();
            game.tracker.setAutoSelect(true);
            return true;
         } else {
            return false;
         }
      }
   }

   private final BasicRoundController basicController;
   private final ProxyRoundState proxy;

   private boolean basicActive;

   @Override
   public void onCardPicked(int playerNumber) {
      basicController.onCardPicked(playerNumber);
   }

   @Override
   public void onAutoPlay() {
      basicController.onAutoPlay();
   }

   @Override
   public void onStateLoaded(boolean waiting, JsonArrayWrapper dominoPlacements, boolean isEndOfRound) {
      basicController.onStateLoaded(waiting, dominoPlacements, isEndOfRound);
   }

   @Override
   public void onDomPlaced(int playerNum, String domString) {
      basicController.onDomPlaced(playerNum, domString);
   }

   @Override
   public PlaybackControl getPhase() {
      return basicController.getPhase();
   }

   @Override
   void beginRound() {
      if (!basicActive) {
         state.resolveRound();
      } else {
         basicController.beginRound();
      }
   }

   @Override
   public void advance() {
      if (!basicActive) {
         state.handleCompulsory();
      }
   }

   @Override
   void finishRound() {
      if (!basicActive) {
         game.tracker.enterWaitForNextTurn();
      } else {
         basicController.finishRound();
      }
   }

   @Override
   public boolean isWaiting() {
      return false;
   }

   @Override
   public boolean isPending() {
      return basicActive;
   }

   /**
    * While basicActive, any domino is playable; otherwise only one in the player's discards.
    */
   @Override
   boolean canPlay(Domino dom, Player player) {
      if (basicActive) {
         return true;
      } else {
         return player.discards.contains(dom);
      }
   }

   @Override
   public void selectCard(Player card) {
      if (!basicActive) {
         state.scheduleAdvance(card);
      }
   }

   @Override
   public void prepareTurn() {
      // do nothing
   }

   @Override
   public void finishTurn() {
      if (!basicActive) {
         state.advancePassTurn();
      } else {
         basicController.finishTurn();
      }
   }

   @Override
   public void prompt() {
   }

   @Override
   void resolve() {
      if (!basicActive) {
         state.repeatPoser();
      }
   }

   @Override
   public void skipTurn() {
      if (basicActive) {
         game.tracker.enterHandSelection();
      } else {
         state.startGame();
         state.newDealAndRefresh();
      }
   }

   /**
    * enableBasic runs straight after the proxy load call, whatever the load tasks return. The
    * tracker waits in hand selection so that the proxy's replayed selections are kept.
    */
   @Override
   public void restore(JsonObjectWrapper round) {
      game.tracker.enterHandSelection();
      proxy.load(round);
      enableBasic();
   }

   public void enableBasic() {
      basicActive = false;
   }

   /**
    * The inner controller reuses this engine. The proxy reports to this object, whose listener
    * methods forward to the inner controller.
    */
   DelegatingRoundController(Session game, TickScheduler.Scheduler scheduler, RoundServices serviceParams, StateFactory stateFactory) {
      super(game, scheduler, serviceParams, stateFactory);
      basicController = new BasicRoundController(game, state);
      proxy = new ProxyRoundState(game, state, this);
      basicActive = true;
   }
}
