/*
 * Gives every app state one event bus bound to that state.
 */
package com.quavevan.app.main;

abstract class BaseAppState implements AppState {

    public final EventBus events = new EventBus(this);

    @Override
    public EventBus getEvents() {
        return events;
    }
}
