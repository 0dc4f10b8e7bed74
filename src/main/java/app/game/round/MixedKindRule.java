/*
 * Card filter that matches when the players do not all share the first player's seat side; the
 * list must not be empty.
 */
package app.game.round;

import app.game.player.Player;
import java.util.List;

public class MixedKindRule implements CardFilter {
    public static final MixedKindRule INSTANCE = new MixedKindRule();

    private MixedKindRule() { }

    @Override
    public boolean matches(List<Player> players) {
        int kind = players.get(0).getSeatSide();
        for (Player player: players) {
            if (player.getSeatSide() != kind) {
                return true;
            }
        }
        return false;
    }
}
