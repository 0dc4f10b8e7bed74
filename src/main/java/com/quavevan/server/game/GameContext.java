/*
 * Gives game-server states the app, the messenger, the current state and a reset.
 */
package com.quavevan.server.game;

import com.quavevan.app.main.AppState;

public interface GameContext {

    AppState getApp();

    MessageSender getMessageSender();

    GameServerState getState();

    void reset ();

}
