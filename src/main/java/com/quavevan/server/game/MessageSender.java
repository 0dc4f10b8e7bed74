/*
 * Outgoing client messages: a private message acknowledged through a socket Ack, and a user
 * search.
 */
package com.quavevan.server.game;

import app.socket.ResultCallback;

import org.json.JSONObject;

public interface MessageSender {

    void sendPrivateMessage (JSONObject message, io.socket.client.Ack cb);

    void searchForUser (String name, ResultCallback cb);

}
