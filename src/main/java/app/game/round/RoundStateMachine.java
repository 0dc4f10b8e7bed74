/*
 * Rebuilds a saved round from a JSON object through a listener, the engine and game events. load
 * stores the object, its players array and an optional roundEnded object, then gives TaskChain
 * four tasks, each returning a boolean. The tasks replay hands, selections and engine counters
 * through endRound, then the reshuffle timer, the poser wait, and finally the poser, recorded
 * turns and the round result. begin raises handlingRound, and finishPending or applyTurns clears
 * it.
 */
package app.game.round;

import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.game.player.Player;
import app.playback.PlaybackControl;
import app.session.Session;
import app.util.LogUtil;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import java.util.List;
import tasks.TaskChain;

/**
 * Replays a saved round from JSON. load() gives TaskChain four tasks in this order: begin,
 * tryAdvance, checkPoser, applyPose.
 */
class RoundStateMachine {

   public interface RoundStateListener {

      void onCardPicked(int i);

      PlaybackControl getPhase();

      void onAutoPlay();

      void onStateLoaded(boolean waiting, JsonArrayWrapper placements, boolean showDeal);

      void onDomPlaced(int i, String string);

   }

   private final RoundStateListener listener;

   /**
    * data stays null until load runs, so the load steps and notifyPlacements need a prior load.
    */
   private JsonObjectWrapper data;
   private JsonArrayWrapper playerData;

   private boolean ended;
   private JsonObjectWrapper end;
   private boolean handlingRound;

   private final Session game;
   private final GameEngine state;

   RoundStateMachine(Session game, GameEngine state, RoundStateListener listener) {
      this.game = game;
      this.state = state;
      this.listener = listener;
      data = null;
      handlingRound = false;
   }

   /**
    * Entry i belongs to seat i + 1, so cardSelections[0] goes to player 1.
    */
   public void notifyPlacements() {
      final JsonArrayWrapper placements = data.getArray("cardSelections");
      for (int i = 0; i < placements.length; i++) {
         JsonArrayWrapper cards = placements.getArray(i);
         final Player player = playerAt(i + 1);
         final List<Integer> nums = cards.toList();
         notifyCard(player, nums, true);
      }
   }
   
   /**
    * Reads exactly the first four entries, one per seat, and copies each as strings. An empty hand
    * yields an empty array.
    */
   String[][] toStrings(JsonArrayWrapper hands) {
      String[][] arrays = new String[4][];
      for (int j = 0; j < 4; j++) {
         JsonArrayWrapper hand = hands.getArray(j);
         String[] cards = new String[hand.length];
         for (int k = 0; k < hand.length; k++) {
            cards[k] = hand.getString(k);
         }
         arrays[j] = cards;
      }
      return arrays;
   }

   /**
    * Sends selections as a game event; the delegating controller's proxy overrides this to push
    * them to the tracker.
    */
   void notifyCard(Player card, List<Integer> dominoNumbers, boolean isUpdate) {
      game.events.notifyDominoesSelected(card, dominoNumbers, true);
   }

   /**
    * If not all dominoes are selected, this loads players, replays state through endRound and
    * returns true. With all 28 selected it returns false and leaves handlingRound set.
    */
   boolean begin() {
      LogUtil.debug("Game State Data: " + data.json);
      handlingRound = true;
      if (isBelowLimit()) {
         finishPending();
         endRound();
         return true;
      } else {
         return false;
      }
   }

   // true while fewer than all 28 dominoes have been selected
   private boolean isBelowLimit() {
      // For example, lengths 7, 7, 7 and 6 sum to 27, which is below the limit.
      int length = 0;
      for (JsonArrayWrapper array : data.getArray("cardSelections").arrays) {
         length += array.length;
      }
      return length < 28;
   }

   private boolean tryAdvance() {
      endRound();
      if (tryReshuffle()) {
         return true;
      } else {
         return false;
      }
   }

   /**
    * A positive value, say 5, sets the playback phase to 5 and loads players. Zero or less returns
    * false and changes nothing.
    */
   private boolean tryReshuffle() {
      int time = data.getInt("reshuffleTimeRemaining");
      if (time > 0) {
         listener.getPhase().setPosition(time);
         finishPending();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Without roundEnded, the next-turn event fires only if turns were recorded. With it, a win or
    * tie is announced and stored in the engine as a scored or blocked result. winningTeam is
    * always 0.
    */
   void finishTurn() {
      if (!ended) {
         if (data.getArray("turns").length > 0) {
            game.events.notifyNextTurn();
         }
      } else {
         final String[][] hands = toStrings(end.getArray("hands"));
         if (!end.getBoolean("isTie")) {
            int winningTeam = 0;
            final boolean isBlocked = end.getBoolean("isBlocked");
            final Player winner = playerAt(end.getInt("winner"));
            final boolean isKey = end.getBoolean("isKey");
            game.events.notifyRoundWon(isBlocked, winner, isKey, hands, winningTeam);
            state.setLastResult(RoundResult.scored(isBlocked, hands, winner.number, isKey));
         } else {
            game.events.notifyRoundTied(hands);
            state.setLastResult(RoundResult.blocked(hands));
         }
         game.tracker.enterWaitForNextRound();
      }
   }

   private void finishPending() {
      handlingRound = false;
      notifyCards();
   }

   /**
    * The auto-play prompt runs first. The method returns true, after loading players, only when
    * the save was waiting for a poser.
    */
   private boolean checkPoser() {
      listener.onAutoPlay();
      if (data.getBoolean("isWaitingForPoser")) {
         finishPending();
         return true;
      } else {
         return false;
      }
   }

   /**
    * Runs as the last task and always returns true: it restores the poser, replays turns, finishes
    * the turn or round, then loads players.
    */
   private boolean applyPose() {
      listener.onDomPlaced(data.getInt("poser"), data.getString("domForCompulsoryPose"));
      applyTurns(data);
      finishTurn();
      notifyCards();
      return true;
   }

   /**
    * Passes go to the listener's onCardPicked. Plays are parsed and sent with their side to the
    * tracker's current state, which enters wait-for-play before the loop.
    */
   private void applyTurns(JsonObjectWrapper data) {
      game.tracker.enterWaitForPlay();
      JsonArrayWrapper turns = data.getArray("turns");
      for (JsonObjectWrapper turn : turns.objects) {
         int playerNumber = turn.getInt("player");
         boolean isPass = turn.getBoolean("isPass");
         if (!isPass) {
            Domino domino = DominoSet.INSTANCE.parse(turn.getString("dom"));
            int side = turn.getInt("side");
            Player player = playerAt(playerNumber);
            game.tracker.getCurrentState().onPlay(player, domino, side);
         } else {
            listener.onCardPicked(playerNumber);
         }
      }
      handlingRound = false;
   }

   private void notifyCards() {
      for (JsonObjectWrapper prop : playerData.objects) {
         int number = prop.getInt("number");
         Player player = playerAt(number);
         player.load(prop, ended);
      }
   }

   /**
    * The listener gets hands with showDeal true. The engine gets round, round worth and last
    * winner before the reset event and the replayed selections.
    */
   private void endRound() {
      listener.onStateLoaded(false, data.getArray("hands"), true);
      state.restoreState(data.getInt("round"), data.getInt("roundWorth"), data.getInt("winnerOfLastRound"));
      game.events.notifyGameReset();
      notifyPlacements();
   }

   private Player playerAt(int i) {
      return game.queue.getPlayer(i);
   }

   boolean isPending() {
      return handlingRound;
   }

   /**
    * These fields are set before the chain starts because the tasks read them.
    */
   void load(JsonObjectWrapper data) {
      this.data = data;
      playerData = data.getArray("players");
      end = data.getObject("roundEnded");
      ended = end != null;
      TaskChain.start(new TaskChain.TaskSource() {
         @Override
         public TaskChain.Task[] getTasks() {
            return new TaskChain.Task[] { new TaskChain.Task() {
               @Override
               public boolean run() {
                  return begin();
               }
            }, new TaskChain.Task() {
               @Override
               public boolean run() {
                  return tryAdvance();
               }
            }, new TaskChain.Task() {
               @Override
               public boolean run() {
                  return checkPoser();
               }
            }, new TaskChain.Task() {
               @Override
               public boolean run() {
                  return applyPose();
               }
            } };
         }
      });
   }
}
