/*
 * Variant engine in which seat 4 holds a special hand. Seat 4 passes on every turn, and tiles
 * dealt to it are reported to the strategy as played. A pair selection counts only when seat 4's
 * discards have neither end value of the tile. The compulsory tile is the first domino in a fixed
 * ranking (doubles first, then higher pips, then higher top) that seat 4 does not hold. Instances
 * come from SpecialEngineFactory with a TwoSlotStrategy.
 */
package app.game.round;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Comparator;
import java.util.List;

import app.domino.ai.Strategy;
import app.domino.ai.TwoSlotStrategy;
import app.domino.tiles.Domino;
import app.domino.tiles.DominoSet;
import app.game.player.Discards;
import app.game.player.Player;
import app.session.Session;
import app.util.TickScheduler;

public class DoubleSuitEngine extends GameEngine {
    DoubleSuitEngine(Session context, Strategy strategy, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController listener) {
        super(context, strategy, scheduler, ruleSet, listener);
    }

    /**
     * Seat 4's discards are the special hand consulted by the other overrides.
     */
    private Discards getSpecialRoundRules() {
        Player player = context.queue.getPlayer(4);
        return player.discards;
    }

    @Override
    boolean canSelectDom() {
        // Adds to the base check that seat 4's discards report neither the top nor the bottom
        // value of the current player's first tile.
        Domino card = currentPlayer().discards.first();
        Discards special = getSpecialRoundRules();
        return super.canSelectDom() && !special.hasTile(card.top)
                && !special.hasTile(card.bottom);
    }

    @Override
    boolean isSingleTrickLeft(List<Player> activePlayers) {
        List<Player> inPlayers = new ArrayList<>();
        for (Player player: activePlayers) {
            if (!player.spectator) {
                inPlayers.add(player);
            }
        }
        return inPlayers.size() > 1;
    }

    @Override
    public boolean mustPass() {
        // Seat 4 must pass on every turn, including turn 1, where the base check alone returns
        // false.
        return super.mustPass() || currentPlayer().number == 4;
    }

    @Override
    void applyCard(Domino card, Player player) {
        super.applyCard(card, player);
        // Dealt tiles reach seat 4 through this hook, so the strategy records them as played
        // before any turn.
        if (player.number == 4) {
            strategy.recordPlayed(card);
        }
    }

    @Override
    Domino compulsoryDomOrNull() {
        // Walks the fixed ranking and returns the first tile seat 4 does not hold, or null if it
        // holds them all.
        for (Domino card: DomOrderComparator.INSTANCE.sortedDoms) {
            if (!getSpecialRoundRules().contains(card)) {
                return card;
            }
        }
        return null;
    }

    /**
     * Shared factory that builds this engine with a new TwoSlotStrategy on each call.
     */
    public static class SpecialEngineFactory implements StateFactory {
        public static final SpecialEngineFactory INSTANCE = new SpecialEngineFactory();

        private SpecialEngineFactory() {
        }

        @Override
        public GameEngine create(Session round, TickScheduler.Scheduler scheduler, RoundServices ruleSet, RoundController listener) {
            return new DoubleSuitEngine(round, new TwoSlotStrategy(), scheduler, ruleSet, listener);
        }
    }

    private static class DomOrderComparator implements Comparator<Domino> {
        private final static DomOrderComparator INSTANCE = new DomOrderComparator();
        private final Domino[] sortedDoms;

        /**
         * The ranking is computed once, when the shared instance is created, by sorting the array
         * that getAll returns.
         */
        private DomOrderComparator() {
            Domino[] doms = DominoSet.INSTANCE.getAll();
            sortedDoms = doms;
            Arrays.sort(sortedDoms, this);
        }

        @Override
        public int compare(Domino first, Domino next) {
            boolean firstIsPair = first.isDouble;
            boolean nextIsPair = next.isDouble;
            if (firstIsPair == nextIsPair) {
                int firstPips = first.pips;
                int nextPips = next.pips;
                if (firstPips == nextPips) {
                    // Equal pips are broken by top value; equal tops return 1, so compare never
                    // returns 0. Example: 5|1 ranks ahead of 4|2.
                    return first.top > next.top? -1 : 1;
                }
                return firstPips > nextPips? -1 : 1;
            }
            return firstIsPair? -1 : 1;
        }
    }
}
