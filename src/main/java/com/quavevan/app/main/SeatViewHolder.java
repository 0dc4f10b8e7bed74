/*
 * Renders one seat of one table, showing who holds it with join and leave buttons, and sends join
 * or leave requests through the game state. bind stores the seat and table that the checks and
 * click handlers then use. A seat counts as held when it has a pending occupant or the game has
 * started. On a table whose type is a trial plan, every seat except the one the lounge reserved
 * for this player shows as reserved.
 */
package com.quavevan.app.main;

import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import app.pages.PageSlot;
import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.model.TableSeat;
import com.quavevan.server.game.lounge.Table;

class SeatViewHolder extends RecyclerView.ViewHolder {

    private final AppState appState;
    private final TextView nameText;
    private final Button joinButton;
    private final Button leaveButton;
    private PageSlot seat;
    private Table table;

    public SeatViewHolder(View view, GameHost host) {
        super(view);
        this.appState = host.getAppState();
        this.nameText = view.findViewById(R.id.textView);
        this.joinButton = view.findViewById(R.id.joinButton);
        this.leaveButton = view.findViewById(R.id.leaveButton);

        joinButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onJoinClicked();
            }
        });

        leaveButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onLeaveClicked();
            }
        });

    }

    final void bind(PageSlot s, Table t) {
        this.seat = s;
        this.table = t;
        // Another player's name wins over the reserved label; a free, unreserved seat shows
        // nothing.
        nameText.setText(isSeatTakenByOther() ? seat.getPageName() : isReservedSeat() ? "Reserved" : "");
        nameText.setVisibility(showSeatStatus() ? View.VISIBLE : View.INVISIBLE);
        joinButton.setVisibility(canShowJoin() ? View.VISIBLE : View.INVISIBLE);
        // The button stays visible but disabled while the user is already a player or the seat is
        // reserved for someone else.
        joinButton.setEnabled(!isJoinBlocked());
        // Uses the seat's own index, so seat 2 shows "Join 2".
        joinButton.setText("Join " + s.index);
        leaveButton.setVisibility(!isSeatOwnedByMe() ? View.INVISIBLE : View.VISIBLE);
    }

    private boolean isTableLocked() {
        return table.gameType.trialPlan;
    }

    private boolean isGameStarted() {
        return table.state.isGameInProgress();
    }

    private boolean isJoinBlocked() {
        return appState.getGameManager().getState().isPlayer() || isReservedSeat();
    }

    private boolean canShowJoin() {
        // Join shows on a free seat before the game starts, and on a trial-plan table only for the
        // seat reserved for this player.
        return !seat.hasPending() && !isGameStarted() && (!isTableLocked() || isMySeatReserved());
    }

    private boolean isSeatTakenByOther() {
        return (seat.hasPending() || isGameStarted()) &&
                (appState.getPlayer() == null || !appState.getPlayer().isSameId(seat.getPageId()));
    }

    private boolean isSeatOwnedByMe() {
        return (seat.hasPending() || isGameStarted()) &&
                appState.getPlayer() != null && appState.getPlayer().isSameId(seat.getPageId());
    }

    private boolean isReservedSeat() {
        TableSeat ts = table.lounge.getSeat();
        // On a trial-plan table, a seat is reserved unless it matches both the table and the seat
        // of the lounge's reservation, and with no reservation every seat is reserved. Example: a
        // reservation at table 3, seat 1 makes table 3, seat 2 reserved.
        return isTableLocked() && (ts == null || table.index != ts.table || seat.index != ts.seat);
    }

    private boolean isMySeatReserved() {
        TableSeat ts = table.lounge.getSeat();
        return isTableLocked() && ts != null && table.index == ts.table && seat.index == ts.seat;
    }

    private boolean showSeatStatus() {
        return isSeatTakenByOther() || isReservedSeat();
    }

    private void onJoinClicked() {
        // The row is not updated here; it changes only when it is bound again.
        appState.getGameManager().getState().joinTable(table.index, seat.index);
    }

    private void onLeaveClicked() {
        appState.getGameManager().getState().leaveTable();
    }

}
