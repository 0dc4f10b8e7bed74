package com.quavevan.server.game;

import com.quavevan.app.main.AppState;

/**
 * GameServer implements this with its app, messenger and current state.
 */
public interface GameContext {

    AppState bootIdlers();

    MessageSender bypassReshuffle();

    GameServerState getState();

    void reset ();

}
