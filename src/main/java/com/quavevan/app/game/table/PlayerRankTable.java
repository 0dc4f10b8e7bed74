/*
 * Fills the four-row player chart. It subscribes to EventBus update events when built. Each update
 * collects the session's non-spectator players, sorts them by limit and then by seat number, and
 * writes one player per row. unregister must be called to stop the updates.
 */
package com.quavevan.app.game.table;

import android.view.View;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import app.game.player.Player;
import com.quavevan.app.main.AppState;
import com.quavevan.app.main.EventBus;
import com.quavevan.app.main.GameHost;
import app.session.Session;

import java.util.ArrayList;
import java.util.Collections;
import java.util.Comparator;
import java.util.List;

class PlayerRankTable implements EventBus.UpdateListener, Comparator<Player> {

    private final GameHost host;

    private final AppState game;

    PlayerRankTable(GameHost host) {
        this.host = host;
        this.game = host.getAppState();

        EventBus events = game.getEvents();
        events.listeners.updateListeners.addListener(this);
    }

    @Override
    public void onUpdate() {
        List<Player> players = new ArrayList<>();

        Session session = game.getGameManager().getState().getTable().getRoom().getSession();
        // With no session, the rows keep whatever they last showed.
        if (session == null) {
            return;
        }

        for (Player seat : session.queue.getPlayers()) {
            if (!seat.spectator) {
                players.add(seat);
            }
        }

        // Sorts with compare below, since this class is its own Comparator.
        Collections.sort(players, this);

        int[] rankRowIds = new int[]{
                R.id.players_chart_row_1,
                R.id.players_chart_row_2,
                R.id.players_chart_row_3,
                R.id.players_chart_row_4,
        };

        // Always fills four rows and blanks those past the player count, so with three players row
        // 4 is emptied.
        for (int i = 0; i < 4; i++) {
            View rankRow = host.findView( rankRowIds[i] );
            TextView playerText = rankRow.findViewById( R.id.playerText );
            TextView pingText = rankRow.findViewById( R.id.pingText );
            TextView rankText = rankRow.findViewById( R.id.rankText );

            Player player = null;
            if (i < players.size()) {
                player = players.get(i);
            }
            if (player != null) {
                playerText.setText( player.number + ": " + player.getProfileName() );
                // pingText gets the rank only when the player has one, and rankText gets the limit
                // only when the player is limited; otherwise each is set empty.
                pingText.setText( player.hasRank() ? ("" + player.getRank()) : "" );
                rankText.setText( player.isLimited() ? ("" + player.getLimit()) : "" );
            } else {
                playerText.setText( "" );
                pingText.setText( "" );
                rankText.setText( "" );
            }
        }
    }

    /**
     * Orders by ascending limit, then by ascending seat number. Limits 3 and 5 put the limit-3
     * player first, and two players with limit 4 at numbers 2 and 1 come out as 1, 2.
     */
    @Override
    public int compare(Player player, Player other) {
        if (player.getLimit() < other.getLimit()) {
            return -1;
        }
        if (other.getLimit() < player.getLimit()) {
            return 1;
        }
        if (player.number < other.number) {
            return -1;
        }
        if (other.number < player.number) {
            return 1;
        }
        return 0;
    }

    void unregister() {
        game.getEvents().listeners.updateListeners.removeListener(this);
    }
}
