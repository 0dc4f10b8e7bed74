/*
 * Sends client messages over the GameServer's shared socket connection, tagging each one with the
 * name of a MessageType constant.
 */
package com.quavevan.server.game;

import app.socket.ResponseHandler;
import app.socket.ResultCallback;

import org.json.JSONObject;

public class ClientMessenger implements MessageSender {

    private enum MessageType {
        SEARCH_FOR_USER,
        SEND_PRIVATE_MESSAGE
    }

    private final GameServer server;

    ClientMessenger (GameServer server) {
        this.server = server;
    }

    /**
     * Wraps the caller's callback in a ResponseHandler before the request goes out.
     */
    private void sendClientMessage (MessageType type, Object[] args, ResultCallback cb) {
        this.server.connection.request("ClientMessage", type.toString(), args,
                new ResponseHandler(cb));
    }

    @Override
    public void sendPrivateMessage (JSONObject message, io.socket.client.Ack cb) {
        // Passes the socket Ack straight through instead of wrapping it.
        this.server.connection.request("ClientMessage", MessageType.SEND_PRIVATE_MESSAGE.toString(),
                new Object[]{message}, cb);
    }

    @Override
    public void searchForUser (String name, ResultCallback cb) {
        this.sendClientMessage(MessageType.SEARCH_FOR_USER, new Object[]{name}, cb);
    }

}
