/*
 * Adds access to the app state, and hiding views by id, to an activity host.
 */
package com.quavevan.app.main;

public interface GameHost extends ActivityHost {

    AppState getAppState();

    void hideById(int id);
}
