/*
 * Shows the lounge's visible occupants in a recycler list and keeps a "Players Waiting" label in
 * step with it. It registers itself with the occupant list on construction and stays registered
 * until unregisterListener is called. Each change copies the occupants on the calling thread. It
 * then swaps the copy in, updates the label and refreshes the list on the UI thread, and it may
 * play a join sound.
 */
package com.quavevan.app.main;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.quavevan.android.JamaicanDominoes.R;
import com.quavevan.app.adapter.BaseRecyclerAdapter;
import com.quavevan.app.media.SoundBank;
import com.quavevan.server.game.lounge.Lounge;

import java.util.ArrayList;
import java.util.List;

/**
 * List of players
 */
class PlayerListAdapter extends BaseRecyclerAdapter<PlayerViewHolder> implements Lounge.OccupantList.OccupantListener {

    private final GameHost host;
    private final TextView waitingText;
    private final Lounge.OccupantList occupantList;
    /**
     * Replaced and never edited in place, so the rows always read one complete snapshot.
     */
    private List<Lounge.Occupant> items;

    PlayerListAdapter(Lounge.OccupantList occupantList, GameHost host) {
        this.host = host;
        // Looked up once from the host, so the host's layout must already contain this view.
        this.waitingText = (TextView) host.findView(R.id.playersWaitingText);
        this.occupantList = occupantList;
        // The label is not set here; it first updates on the next occupant change.
        this.items = new ArrayList<>(occupantList.getVisibleOccupants());
        occupantList.addListener(this);
    }

    void unregisterListener() {
        occupantList.removeListener(this);
    }

    @Override
    public void onBindViewHolder(final PlayerViewHolder holder, int position) {
        holder.bind(items.get(position));
    }

    @Override
    public PlayerViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.player_list_item, parent, false);
        return new PlayerViewHolder(view);
    }

    void updateWaitingText(int playersWaiting) {
        // The text splits over two lines; 3 occupants give "Players" and then "Waiting: 3".
        waitingText.setText("Players\nWaiting: " + playersWaiting);
    }

    @Override
    public int getItemCount() {
        return items.size();
    }

    @Override
    public void onOccupantsChanged(boolean playJoin) {
        // A copy, handed over on the UI thread with its notify, so the list never changes under a layout.
        final List<Lounge.Occupant> occupants = new ArrayList<>(occupantList.getVisibleOccupants());

        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                items = occupants;
                // The count is the visible occupants, the same list the rows show.
                updateWaitingText(items.size());
                notifyDataSetChanged();
            }
        });

        // The sound plays right away, before the posted list update runs.
        if (playJoin) {
            SoundBank.getInstance(host.asAppCompat()).joinSound.play();
        }
    }
}
