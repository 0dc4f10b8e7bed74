/*
 * Holds the MoveRule variants as nested classes with shared instances. Each test reads scores from
 * the roster or the tested player and returns whether the threshold is met.
 */
package app.game.round;

import app.game.player.Player;
import app.game.player.PlayerRoster;

class GameRules {

   static class OpenRule implements MoveRule {

      private final int minValue = 6;

      @Override
      public boolean test(PlayerRoster players, Player card) {
         if (players.allScored()) {
            return true;
         }
         return card.getScore() >= minValue;
      }
   }

   static class SplitRule implements MoveRule {

      private final int minValue;

      SplitRule(int minValue) {
         this.minValue = minValue;
      }

      /**
       * Only entries 0, 1 and 3 of the sorted list count, and the tested player is ignored. With
       * 100, scores 150, 140 and 110 at those positions pass because 110 is at least 100 and 150
       * differs from 140.
       */
      @Override
      public boolean test(PlayerRoster players, Player card) {
         Player[] plcList = players.getSortedPlayers();
         Player a = plcList[0];
         Player b = plcList[1];
         Player d = plcList[3];
         return (d.getScore() >= minValue && (a.getScore() != b.getScore()));
      }
   }

   static class MinValueRule implements MoveRule {

      private final int minValue;

      MinValueRule(int minValue) {
         this.minValue = minValue;
      }

      @Override
      public boolean test(PlayerRoster players, Player card) {
         return (card.getScore() >= minValue);
      }
   }

   static class SumRule implements MoveRule {

      private final int target;

      SumRule(int target) {
         this.target = target;
      }

      /**
       * Sums seats 1 and 2 whoever is tested: 12 + 14 = 26 meets sum25Rule's 25.
       */
      @Override
      public boolean test(PlayerRoster players, Player card) {
         Player a = players.getPlayer(1);
         Player b = players.getPlayer(2);
         return ((a.getScore() + b.getScore()) >= target);
      }
   }

   static class MatchOpponentRule implements MoveRule {

      private final int minValue = 6;
      private final int margin = 2;

      /**
       * The opponent is seat 2 when the player's score equals seat 1's, and seat 1 otherwise. For
       * example, a player at 8 with seat 1 at 8 and seat 2 at 5 leads by 3, so the rule passes.
       */
      @Override
      public boolean test(PlayerRoster players, Player card) {
         int a = players.getPlayer(1).getScore();
         int b = players.getPlayer(2).getScore();
         int e = card.getScore();
         int opponent = e == a ? b : a;
         return (e >= minValue && (e - opponent) >= margin);
      }
   }

   static final OpenRule openRule = new OpenRule();
   static final SplitRule split100Rule = new SplitRule(100);
   static final SplitRule split200Rule = new SplitRule(200);
   static final MinValueRule sixRule = new MinValueRule(6);
   static final MinValueRule tenRule = new MinValueRule(10);
   static final SumRule sum10Rule = new SumRule(10);
   static final SumRule sum25Rule = new SumRule(25);
   static final MatchOpponentRule matchRule = new MatchOpponentRule();

}
