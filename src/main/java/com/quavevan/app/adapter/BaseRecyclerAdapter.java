/*
 * Base RecyclerView adapter whose subclasses request refreshes through a Handler. The notify calls
 * then run later as posted messages, not inside the caller.
 */
package com.quavevan.app.adapter;

import android.os.Handler;
import android.support.v7.widget.RecyclerView;

public abstract class BaseRecyclerAdapter<T extends RecyclerView.ViewHolder> extends RecyclerView.Adapter<T> {

    /**
     * The no-argument Handler binds to the looper of the thread that constructs the adapter, so
     * posted notifications run on that thread.
     */
    protected final Handler uiHandler = new Handler();

    protected void postNotifyDataSetChanged() {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyDataSetChanged();
            }
        });
    }

    protected void postNotifyItemChanged(final int position) {
        uiHandler.post(new Runnable() {
            @Override
            public void run() {
                notifyItemChanged(position);
            }
        });
    }

}
