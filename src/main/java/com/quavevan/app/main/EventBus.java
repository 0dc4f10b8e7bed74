/*
 * Delivers app events to registered listeners on the UI thread. Each notify method posts one
 * runnable to the activity held by the host's navigator, and that runnable walks the matching
 * listener set when it runs. A listener added after the notify but before the run therefore still
 * gets the event. Item events carry the affected object; update events carry nothing.
 */
package com.quavevan.app.main;

import events.ListenerSet;

public class EventBus {

    private final AppState host;
    public final Listeners listeners;

    EventBus(AppState host) {
        this.host = host;
        listeners = new Listeners();

    }

    private void runOnUi(Runnable runnable) {
        // Needs an activity set on the host's navigator; runOnUiThread runs the task at once when
        // it is called on the UI thread already.
        host.getNavigator().getActivity().runOnUiThread(runnable);
    }

    public void notifyUpdated() {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (UpdateListener i : listeners.updateListeners.listeners) {
                    i.onUpdate();
                }
            }
        });
    }

    public void notifyItemAdded(final Object item) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (ItemListener i : listeners.itemListeners.listeners) {
                    i.onItemAdded(item);
                }
            }
        });
    }

    public void notifyItemRemoved(final Object item) {
        runOnUi(new Runnable() {
            @Override
            public void run() {
                for (ItemListener i : listeners.itemListeners.listeners) {
                    i.onItemRemoved(item);
                }
            }
        });
    }

    public class Listeners {

        /**
         * With a private constructor, only the bus can create its listener sets.
         */
        private Listeners() {
        }

        public final ListenerSet<ItemListener> itemListeners = new ListenerSet<>();
        public final ListenerSet<UpdateListener> updateListeners = new ListenerSet<>();

    }

    public interface ItemListener {

        void onItemAdded(Object item);

        void onItemRemoved(Object item);
    }

    public interface UpdateListener {

        void onUpdate();
    }

}
