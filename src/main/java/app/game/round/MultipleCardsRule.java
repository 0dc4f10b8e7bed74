/*
 * Default card filter: matches whenever more than one player is in, so an empty or single list
 * fails.
 */
package app.game.round;

import app.game.player.Player;
import java.util.List;

class MultipleCardsRule implements CardFilter {
    static final MultipleCardsRule INSTANCE = new MultipleCardsRule();

    private MultipleCardsRule() { }

    @Override
    public boolean matches(List<Player> inPlayers) {
        return inPlayers.size() > 1;
    }
}
