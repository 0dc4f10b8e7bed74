/*
 * Lists the seats of one table in a recycler list and shows none until a table is set. Every bind
 * and every count read the seats live from the table's room, so the rows follow its current state.
 * Each row holder gets the host so it can reach the app state.
 */
package com.quavevan.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import app.pages.PageSlot;
import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.adapter.BaseRecyclerAdapter;
import com.quavevan.server.game.lounge.Table;

/**
 * List of seats
 */
class SeatListAdapter extends BaseRecyclerAdapter<SeatViewHolder> {

    private final GameHost host;
    private Table table;

    SeatListAdapter(GameHost host) {
        this.host = host;
        this.table = null;
    }

    private PageSlot[] getSeats() {
        // Requires a table; getItemCount guards this by returning 0 without one.
        return table.getRoom().slots.getSlots();
    }

    final void setTable(Table t) {
        this.table = t;
        // The seat count may change from 0, so the whole list is refreshed.
        postNotifyDataSetChanged();
    }

    @Override
    public void onBindViewHolder(final SeatViewHolder holder, int position) {
        holder.bind(getSeats()[position], table);
    }

    @Override
    public SeatViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.seat_list_item, parent, false);
        return new SeatViewHolder(view, host);
    }

    @Override
    public int getItemCount() {
        // No rows while no table is set, so bind never runs without one.
        return table != null ? getSeats().length : 0;
    }
}
