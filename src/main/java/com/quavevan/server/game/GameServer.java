/*
 * Owns the game-server socket, the lounge list, the messenger and the current state, and routes
 * socket events to that state. Each listener checks the lounge or table through the state, strips
 * the leading routing arguments and forwards the rest to a handler chosen by message type. On a
 * disconnect the state is replaced with a fresh wait-for-login state and the navigator is told.
 * setState resets the outgoing state before the swap.
 */
package com.quavevan.server.game;

import app.socket.ServerEndpoint;
import app.socket.SocketConnection;
import app.util.HandlerNames;
import app.util.LogUtil;

import com.quavevan.app.main.AppState;
import com.quavevan.app.main.MainAppState;
import com.quavevan.server.game.lounge.LoungeList;

/**
 * Manages connection to the game server, which provides real-time information
 * about active players and tables.
 */
public class GameServer implements GameContext {

    final MainAppState app;

    final SocketConnection connection;

    public final LoungeList lounges;

    public final ClientMessenger messenger;

    private GameServerState state;

    public GameServer (MainAppState app) {
        this.app = app;
        this.connection = new SocketConnection(ServerEndpoint.DEFAULT, "game");
        this.lounges = new LoungeList(app);
        this.messenger = new ClientMessenger(this);
        // The state is assigned before handlers are registered, so it is set whenever a listener
        // runs.
        this.state = new WaitForLoginState(this);
        this.registerHandlers();
    }

    /**
     * Return to waiting for a login after the socket disconnects.
     */
    private void onDisconnect () {
        this.setState(new WaitForLoginState(this));
        this.app.navigator.handleDisconnect();
    }

    /**
     * Forward a message to the currently active state.
     */
    private void forwardMessage (int skip, Object... args) {
        LogUtil.debug("Message Received from Game Server");
        for (Object a : args) {
            LogUtil.debug(a != null ? a.toString() : "NULL");
        }
        // The first argument is always the message type and picks the handler; skip drops the
        // leading routing values, e.g. skip 2 on [type, lounge, a, b] leaves [a, b].
        String handlerName = args[0].toString();
        Object[] extraArgs = new Object[args.length - skip];
        for (int i = skip; i < args.length; i++) {
            extraArgs[i-skip] = args[i];
        }
        // The current state's invoker looks up the handler by the converted name, so after a state
        // change the same message reaches a different handler.
        this.state.getInvoker().invoke(this.state, HandlerNames.toOnHandlerName(handlerName), extraArgs);
    }

    private void registerHandlers () {
        io.socket.client.Socket client = this.connection.client;
        client.on("disconnect", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                onDisconnect();
            }
        });

        client.on("ClientMessage", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                forwardMessage(1, args);
            }
        });

        client.on("LOUNGE_OCCUPANTS_COUNT_UPDATE", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Count updates reach the state whatever lounge or table it is in.
                GameServer.this.state.onLoungeOccupantsCountUpdate(args[0]);
            }
        });

        client.on("LobbyMessage", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                // Lobby messages arrive as [type, loungeCode, ...] and are dropped unless the
                // state is in that lounge.
                String loungeCode = args[1].toString();
                if(GameServer.this.state.isInLounge(loungeCode)) {
                    forwardMessage(2, args);
                }
            }
        });

        client.on("GameTableMessage", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... args) {
                String type = args[0].toString();
                String loungeCode = args[1].toString();
                // The cast requires the third argument to be an Integer.
                int tableNumber = (int) args[2];
                // Status updates are handled for any table in the current
                // lounge; other table events only for the table we are at.
                boolean statusMsg = type.equals("JOIN_TABLE") || type.equals("LEAVE_TABLE") ||
                        type.equals("DISCONNECT") || type.equals("RECONNECT") ||
                        type.equals("TABLE_SETTINGS_UPDATE");
                if (!(statusMsg ? GameServer.this.state.isInLounge(loungeCode) :
                        GameServer.this.state.isAtTable(loungeCode, tableNumber))) return;
                // Skip 2 keeps the table number as the first handler argument for status messages;
                // skip 3 drops it for events at the state's own table.
                int skip = statusMsg ? 2 : 3;
                forwardMessage(skip, args);
            }
        });
    }

    @Override
    public AppState getApp() {
        return this.app;
    }

    @Override
    public MessageSender getMessageSender() {
        return this.messenger;
    }

    @Override
    public GameServerState getState() {
        return this.state;
    }

    @Override
    public void reset () {
        // Reconnects the socket only; the current state is left as it is.
        this.connection.client.connect();
    }

    /**
     * Switch to a new state, discarding the old one.
     */
    void setState (GameServerState state) {
        this.state.reset();
        this.state = state;
    }

    public void close () {
        this.connection.client.disconnect();
    }

}
