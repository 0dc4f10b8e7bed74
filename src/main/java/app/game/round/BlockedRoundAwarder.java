/*
 * Scores a finished round by adding each non-winning player's discard pip total to that player's
 * score. The total is doubled if that player holds a flagged tile, and doubled again if the winner
 * does. Nothing is added while the pass rule holds.
 */
package app.game.round;

import app.game.player.Discards;
import app.game.player.Player;
import app.session.Session;

class BlockedRoundAwarder implements CardPlacer {
    static final BlockedRoundAwarder INSTANCE = new BlockedRoundAwarder();

    private BlockedRoundAwarder() {
    }

    @Override
    public void place(Session round, Player roundWinner, int multiplier, boolean isFirstTrial) {
        if (round.controller.state.isPassRule()) {
            return;
        }
        for (Player player : round.queue.getPlayers()) {
            if (player.number != roundWinner.number) {
                Discards discard = player.discards;
                int pipsTotal = discard.getTotal();
                // Example: 12 pips with a flagged tile and a flagged winner adds 12 * 2 * 2 = 48.
                int discardPipsTotal = discard.hasFlagged() ? pipsTotal * 2 : pipsTotal;
                int winnerWorth = roundWinner.discards.hasFlagged() ? 2 : 1;
                player.addScore(discardPipsTotal * winnerWorth, round.controller.state.getRound());
            }
        }
    }
}
