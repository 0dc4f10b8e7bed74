/*
 * Placer whose placeAt adds exactly one point to the round winner's score, credited to the
 * session's current round number.
 */
package app.game.round;

import app.game.player.Player;
import app.session.Session;

class PassPenaltyAwarder extends PlaceCardAction implements CardPlacer {
    static final PassPenaltyAwarder INSTANCE = new PassPenaltyAwarder();

    private PassPenaltyAwarder() {
    }

    @Override
    void placeAt(Session round, Player roundWinner, int multiplier, boolean isFirstTrial) {
        roundWinner.addScore(1, round.controller.state.getRound());
    }
}
