package com.quavevan.server.game;

import app.socket.ResultCallback;

import org.json.JSONObject;

/**
 * ClientMessenger implements this over the game server connection.
 */
public interface MessageSender {

    void sendPrivateMessage (JSONObject message, g.a.b.a_2 cb);

    void searchForUser (String name, ResultCallback cb);

}
