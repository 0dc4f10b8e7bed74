/*
 * Lists the lounge's tables in a recycler list, one row per table, and marks a row changed
 * whenever the lounge reports a seat change. It registers itself with the lounge on construction
 * and keeps getting updates until unregisterListener is called.
 */
package com.quavevan.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.adapter.BaseRecyclerAdapter;
import com.quavevan.server.game.lounge.Lounge;

/**
 * List of Table List Items.
 */
class TableListAdapter extends BaseRecyclerAdapter<TableViewHolder> implements Lounge.LoungeListener {

    private final Lounge tables;
    private final GameHost host;

    TableListAdapter(Lounge tables, GameHost host) {
        this.tables = tables;
        this.host = host;
        tables.addListener(this);
    }

    void unregisterListener() {
        tables.removeListener(this);
    }

    void refreshAll() {
        // Marks each row position from 0 to the count minus one through the same path the lounge
        // callback uses, one change per row rather than a full refresh.
        for (int i = 0; i < getItemCount(); i++) {
            onSeatChanged(i);
        }
    }

    @Override
    public void onBindViewHolder(final TableViewHolder holder, int position) {
        // table numbers start at 1
        holder.bind(tables.getTable(position + 1));
    }

    @Override
    public TableViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.table_list_item, parent, false);
        return new TableViewHolder(view, host);
    }

    @Override
    public void onSeatChanged(int tableId) {
        postNotifyItemChanged(tableId);
    }

    @Override
    public int getItemCount() {
        // Follows the lounge's table count live; position p binds table number p + 1.
        return tables.getTableCount();
    }
}
