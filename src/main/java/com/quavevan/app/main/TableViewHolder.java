/*
 * Renders one table row: its number, a status line, a watch button and a nested horizontal list of
 * its seats. bind stores the table, derives the status from seat occupancy and game progress, and
 * hands the table to the row's own seat adapter. That adapter is created once per holder and
 * reused as the row is recycled. The watch button starts spectating the bound table through the
 * game state.
 */
package com.quavevan.app.main;

import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.pages.PageSlot;
import app.user.access.AccessRules;
import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.model.json.JsonArrays;
import com.quavevan.server.game.lounge.Table;

/**
 * View Holder for an Individual Table
 */
class TableViewHolder extends RecyclerView.ViewHolder {

    private final GameHost host;
    private final TextView numberText, statusText;
    private final AppState appState;
    private final Button watchButton;
    private final RecyclerView seatsList;
    private final SeatListAdapter seatAdapter;
    private Table table;

    public TableViewHolder(View view, GameHost host) {
        super(view);
        this.host = host;
        this.appState = host.getAppState();
        this.numberText = view.findViewById(R.id.numberText);
        this.statusText = view.findViewById(R.id.statusText);
        this.watchButton = view.findViewById(R.id.watchButton);

        this.watchButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onWatchClicked();
            }
        });

        this.seatsList = view.findViewById(R.id.seatsList);
        // One seat adapter per holder, so rebinding swaps its table instead of building a new
        // list.
        this.seatAdapter = new SeatListAdapter(host);
        setupSeatList();
    }

    final void bind(Table t) {
        this.table = t;
        numberText.setText(Integer.toString(t.index));
        statusText.setText(getStatusText());
        // Private tables show "Private" even when the button is enabled for admins or moderators.
        watchButton.setText(isPrivate() ? "Private" : "Watch");
        watchButton.setEnabled(!isWatchDisabled());
        seatAdapter.setTable(t);
    }

    private int countOpenSeats() {
        final PageSlot[] slots = table.getRoom().slots.getSlots();
        // Starts from all seats and subtracts each one with a pending occupant; 4 seats with 3
        // pending leave 1 open.
        int openSeats = slots.length;
        for (PageSlot s : slots) {
            if (s.hasPending()) {
                openSeats--;
            }
        }
        return openSeats;
    }

    private String formatNeedsPlayers(int openSeats) {
        // Plural only above one: 1 gives "Needs 1 Player" and 2 gives "Needs 2 Players".
        return "Needs " + openSeats + " Player" + (openSeats > 1 ? "s" : "");
    }

    private String formatScores() {
        final JsonArrays.JsonArrayWrapper scores = table.state.getScores();
        String result = "";

        if (scores.length == 0) {
            return result;
        }

        for (int i = 0; i < scores.length; i++) {
            result += scores.getInt(i);
            // Dashes go between scores but not after the last, so scores 3, 5 and 2 give "3-5-2";
            // with no scores the status is empty.
            result += (i + 1 < scores.length) ? "-" : "";
        }
        return result;
    }

    private String getStatusText() {
        final int openSeats = countOpenSeats();
        // A running game shows its scores; otherwise the open seats show, or the waiting text when
        // there are none.
        return isStarted() ? formatScores() : openSeats > 0 ? formatNeedsPlayers(openSeats) : "Waiting to Start";
    }

    private boolean isStarted() {
        return table.state.isGameInProgress();
    }

    private boolean isPrivateForOther() {
        // Only admins or moderators, judged by the player's name, may watch a private table; with
        // no player, the table counts as private for others.
        return isPrivate() && (appState.getPlayer() == null || !AccessRules.isAdminOrModerator(appState.getPlayer().getName()));
    }

    private boolean isPrivate() {
        return table.state.isPrivate();
    }

    private boolean isWatchDisabled() {
        // Watching needs a running game, a user who is not already a player, and no private block.
        return !isStarted() || appState.getGameManager().getState().isPlayer() || isPrivateForOther();
    }

    private void setupSeatList() {
        seatsList.setAdapter(seatAdapter);
        seatsList.setLayoutManager(new LinearLayoutManager(host.asAppCompat(), LinearLayoutManager.HORIZONTAL, false));
        seatsList.setHasFixedSize(true);
    }

    private void onWatchClicked() {
        // Clicks before the first bind do nothing.
        if (table == null) return;
        appState.getGameManager().getState().startSpectating(table.index);
    }
}
