/*
 * Runs a round on the shared engine with a PlaybackController timer, and replays saved rounds by
 * acting as the listener of its own RoundStateMachine. restore passes JSON to the machine, which
 * calls back onStateLoaded, onDomPlaced, onCardPicked and onAutoPlay to rebuild hands, the poser
 * and passes. busy pairs onAutoPlay with onStateLoaded, so at most one poser prompt goes out
 * between loads. Seat calls such as updateSeat, tapCard and forcePlay map player numbers through
 * the session queue.
 */
package app.game.round;

import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.game.player.Player;
import app.playback.PlaybackController;
import app.playback.PlaybackControl;
import app.session.Session;
import app.user.access.AccessRules;
import app.util.TickScheduler;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class BasicRoundController extends RoundController implements RoundStateMachine.RoundStateListener {

   /**
    * Each entry names a playerNumber and a comma-separated csv of domino codes, and each code is
    * parsed and applied to the engine for that seat in listed order.
    */
   private void applyTurns(JsonArrayWrapper hands) {
      for (JsonObjectWrapper setup : hands.objects) {
         Player player = playerAt(setup.getInt("playerNumber"));
         String[] values = setup.getString("csv").split(",");
         for (String code : values) {
            Domino dom = DominoSet.INSTANCE.parse(code);
            state.applyCard(dom, player);
         }
      }
   }

   /**
    * toStrings reads exactly four hands and uses no loaded data, so this works before any restore.
    */
   private String[][] toHands(Object dominos) {
      return roundState.toStrings(new JsonArrayWrapper(dominos));
   }

   private Player playerAt(int i) {
      return game.queue.getPlayer(i);
   }

   private boolean waiting;
   private boolean busy;

   private PlaybackController turnPhase;
   private RoundStateMachine roundState;

   /**
    * Both constructors call this, and roundState gets this controller as its listener, so every
    * load callback lands here.
    */
   private void initialize() {
      waiting = false;
      busy = false;
      turnPhase = new PlaybackController(this, TickScheduler.Schedulers.executorScheduler);
      roundState = new RoundStateMachine(game, state, this);
   }

   public void refresh() {
      turnPhase.reset();
      game.events.notifyReshuffleBypassed();
      onAutoPlay();
   }

   @Override
   public void onCardPicked(int i) {
      game.tracker.getCurrentState().onPass(playerAt(i));
   }

   @Override
   public PlaybackControl getPhase() {
      return turnPhase;
   }

   @Override
   public void onAutoPlay() {
      // busy stops a second poser prompt until onStateLoaded clears it.
      if (game.config.limited && !state.isCompulsory() && !busy) {
         busy = true;
         game.events.notifyWaitingForPoser();
      }
   }

   /**
    * A load from RoundStateMachine.endRound passes (false, hands, true), so it starts the game but
    * leaves the reset event to endRound.
    */
   @Override
   public void onStateLoaded(boolean isWaiting, JsonArrayWrapper hands, boolean isNoDeal) {
      waiting = isWaiting;
      if (!isWaiting) {
         state.startGame();
      }
      state.prepareDeal();
      applyTurns(hands);
      if (!isNoDeal) {
         game.events.notifyGameReset();
      }
      busy = false;
   }

   @Override
   public void onDomPlaced(int i, String code) {
      turnPhase.reset();
      // A null code keeps the compulsory domino the engine already holds.
      if (code != null) {
         state.setCompulsoryDom(DominoSet.INSTANCE.parse(code));
      }
      Player player = playerAt(i);
      state.setPoser(player);
   }

   @Override
   public void advance() {
   }

   @Override
   void beginRound() {
      game.events.notifyReshuffle();
   }

   /**
    * Reuses finishTurn to bump the turn count and enter wait-for-play after the next-turn event.
    */
   @Override
   void finishRound() {
      game.queue.setAllNotReady(false);
      game.events.notifyNextTurn();
      finishTurn();
   }

   @Override
   public boolean isWaiting() {
      return waiting;
   }

   @Override
   public boolean isPending() {
      return roundState.isPending();
   }

   @Override
   boolean canPlay(Domino dom, Player player) {
      return true;
   }

   @Override
   public void selectCard(Player card) {
   }

   @Override
   public void prepareTurn() {
   }

   @Override
   public void finishTurn() {
      state.incrementTurn();
      game.tracker.enterWaitForPlay();
   }

   @Override
   public void restore(JsonObjectWrapper round) {
      roundState.load(round);
   }

   /**
    * If a pass is allowed now, the timer is set to the config's retention level; otherwise this
    * falls back to the poser prompt.
    */
   @Override
   public void prompt() {
      waiting = false;
      if (state.canPassNow()) {
         turnPhase.setPosition(AccessRules.getRetentionLevel(game.config));
      } else {
         onAutoPlay();
      }
   }

   @Override
   public void skipTurn() {
   }

   @Override
   public void resolve() {
   }

   public void updateHands(Object roundHands) {
      state.startRound(toHands(roundHands));
   }

   public void updateSeat(int i, boolean hasDom, Object handsArray, boolean bumped) {
      state.dealRound(playerAt(i), hasDom, toHands(handsArray), bumped);
   }

   /**
    * With an expired config, an index below 3 also readies the seat two places on: tapping 1
    * readies 1 and 3, while tapping 3 readies only 3.
    */
   public void tapCard(int i) {
      Player player = playerAt(i);
      player.setReady();
      if (game.config.expired && i < 3) {
         playerAt(i + 2).setReady();
      }
   }

   /**
    * waiting true skips startGame, and isNoDeal false raises the reset event before the reshuffled
    * event.
    */
   public void forcePlay(int i, JsonArrayWrapper selections) {
      turnPhase.reset();
      Player player = playerAt(i);
      player.reshuffles.setUsed(true);
      onStateLoaded(true, selections, false);
      game.events.notifyReshuffled(i);
   }

   BasicRoundController(Session game, TickScheduler.Scheduler scheduler, RoundServices serviceParams, StateFactory stateFactory) {
      super(game, scheduler, serviceParams, stateFactory);
      initialize();
   }

   BasicRoundController(Session game, GameEngine state) {
      super(game, state);
      initialize();
   }

}
