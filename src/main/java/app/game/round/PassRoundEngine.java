/*
 * Engine for the pass variant, built by PassEngineFactory with a FourSlotStrategy and usually
 * served by PassRuleSet. Scores work as penalties. When a blocked round resolves, each player is
 * charged the pip total in their discards. A player is also charged 10 on their third counted
 * pass, and when three passes in a row hit the board. The double blank is the compulsory tile,
 * robots pass through the tracker, and forced passes wait for input instead of a timed auto-pass.
 */
package app.game.round;

import app.domino.ai.FourSlotStrategy;
import app.domino.tiles.Domino;
import app.game.player.Discards;
import app.game.player.Player;
import app.session.Session;
import app.util.TickScheduler;

public class PassRoundEngine extends GameEngine {
    /**
     * Same object as strategy, kept with its four-slot type for the slot queries.
     */
    private final FourSlotStrategy passStrategy;

    PassRoundEngine(Session context, FourSlotStrategy strategy, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController listener) {
        super(context, strategy, scheduler, ruleSet, listener);
        this.passStrategy = strategy;
    }

    @Override
    PlayedTurn buildTurn() {
        // After turn 1, takes the first tile that fits anywhere: before turn 6 it goes on the
        // strategy's opening slot, later on that tile's first playable slot. Turn 1 uses the
        // double blank if compulsory, otherwise the flagged tile.
        Player player = currentPlayer();
        Discards discard = player.discards;
        Domino card;
        int side = 0;

        if (!isFirstTurn()) {
            card = null;
            for (Domino domCard: discard.getTiles()) {
                if (strategy.canPlayAnywhere(domCard)) {
                    card = domCard;
                    break;
                }
            }
            Integer sideObj = getTurn() < 6? passStrategy.findOpeningSlot()
                    : passStrategy.getPlayableSlots(card).get(0);
            side = sideObj;
        }
        else if (isCompulsory()) {
            card = compulsoryDomOrNull();
        }
        else {
            card = discard.findFlagged();
        }

        return new PlayedTurn(player, card, side);
    }

    @Override
    Player getLastRoundWinnerOrNull() {
        // The top-ranked player stands in for the last winner when the game end is announced.
        return context.queue.getTopPlayer();
    }

    @Override
    public boolean mustPass() {
        // On a compulsory first turn, everyone but the holder of the double blank passes; unlike
        // the base engine, turn 1 can pass.
        if (isFirstTurn() && isCompulsory()) {
            return !currentPlayer().discards.contains(compulsoryDomOrNull());
        }
        return !strategy.canPlayerMove(currentPlayer());
    }


    @Override
    boolean needsTurnNotify() {
        // Lets a tied round end the game when the move rule holds with no specific player.
        return canScore(null);
    }

    @Override
    boolean canScoreAndNotLast(Player player) {
        // Drops the base check that not all players have scored.
        return canScore(player);
    }

    @Override
    void advanceNow() {
        // Robots with no move pass through the tracker's current state instead of playing.
        if (!mustPass()) {
            advanceTurn();
        }
        else {
            context.tracker.getCurrentState().onPass(currentPlayer());
        }
    }

    @Override
    void onTurnStart() {
        // Runs on each pass, while the passer is still the current player.
        Player player = currentPlayer();
        // Example: a player's third counted pass costs them 10 and restarts their count.
        if (player.incrementDraws() == 3) {
            notifyPass(player, "PASSED_3_TIMES_CONSECUTIVELY");
            player.resetDraws();
        }
        incrementPassCount();
        if (getPassCount() == 3) {
            // On the third board pass in a row, every player except the seat after the passer pays
            // 10; then the counter restarts.
            for (Player nextPlayer: context.queue.getPlayers()) {
                if (nextPlayer.number != nextPlayer().number) {
                    notifyPass(nextPlayer, "BOARD_PASS");
                }
            }
            resetPassCount();
        }
    }

    @Override
    void onTurnEnd() {
        // A play breaks the run of board passes.
        resetPassCount();
    }

    @Override
    public void notifyPass(Player player, String message) {
        // Each penalty is a fixed 10 points, credited to the current round and announced.
        player.addScore(10, getRound());
        context.events.notifyPenalty(player, message, 10);
    }

    @Override
    Domino compulsoryDomOrNull() {
        return deck.doubleBlank;
    }

    @Override
    void onDealt() {
        for (Player player: context.queue.getPlayers()) {
            player.addScore(player.discards.getTotal(), getRound());
        }
    }

    @Override
    void scheduleAutoPass() {
        // Forced passes are not timed here; the tracker waits for the player.
        context.tracker.enterWaitForPlay();
    }


    /**
     * Pass-variant services: the split100 move rule, blocked-round scoring, the multiple-cards
     * filter and the skip turn action; FixedPhaseRules extends it.
     */
    public static class PassRuleSet implements RoundServices {
        public static final PassRuleSet INSTANCE = new PassRuleSet();

        PassRuleSet() { }

        @Override
        public MoveRule getMoveRule() {
            return GameRules.split100Rule;
        }

        @Override
        public CardPlacer getCardPlacer() {
            return BlockedRoundAwarder.INSTANCE;
        }

        @Override
        public CardFilter getCardFilter() {
            return MultipleCardsRule.INSTANCE;
        }

        @Override
        public TurnAction getTurnAction() {
            return SkipTurnAction.INSTANCE;
        }
    }


    /**
     * Builds a PassRoundEngine with a new FourSlotStrategy on each call.
     */
    public static class PassEngineFactory implements StateFactory {
        public static final PassEngineFactory INSTANCE = new PassEngineFactory();

        private PassEngineFactory() {
        }

        @Override
        public GameEngine create(Session round, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController stateUpdater) {
            return new PassRoundEngine(round, new FourSlotStrategy(), scheduler, ruleSet, stateUpdater);
        }
    }

}
