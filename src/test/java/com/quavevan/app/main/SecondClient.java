package com.quavevan.app.main;

import org.json.JSONObject;

import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import io.socket.client.Ack;
import io.socket.client.IO;
import io.socket.client.Manager;
import io.socket.client.Socket;

/**
 * Another user of the stand-in, as a plain socket.io client: logs in, enters a lounge, speaks the
 * lobby's messages and keeps every message it hears (as "TYPE arg arg ...").
 */
final class SecondClient {
    final List<String> heard = new ArrayList<>();
    final Socket game;
    private final Socket application;
    private final String code;

    SecondClient(String name, String code) throws Exception {
        this.code = code;
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};   // no upgrade from polling, which socket.io-client 1.0.2 may stall
        Manager manager = new Manager(new URI("https://" + System.getProperty("quavevan.server")), options);
        application = manager.socket("/application");
        game = manager.socket("/game");
        JSONObject lounge = new JSONObject().put("code", code);
        for (String event : new String[]{"ClientMessage", "LobbyMessage", "GameTableMessage"}) {
            game.on(event, args -> hear(Arrays.toString(args)));
        }
        application.connect();
        application.emit("ApplicationRequest", new Object[]{"LOGIN", name, "domino123"}, args -> {
            game.on("ClientMessage", message -> {
                if ("CLIENT_ID".equals(message[0])) {
                    game.emit("ClientMessage", new Object[]{"USER_INFO", new JSONObject()},
                            (Ack) main -> game.emit("ENTER_LOUNGE", lounge, (Ack) state -> hear("ENTERED")));
                }
            });
            game.connect();
        });
        waitFor("ENTERED");
    }

    private synchronized void hear(String message) {
        heard.add(message);
        notifyAll();
    }

    /** Waits (30 s at most) until a message containing the text has been heard. */
    synchronized String waitFor(String text) throws InterruptedException {
        for (long end = System.currentTimeMillis() + 30000; System.currentTimeMillis() < end; wait(100)) {
            for (String message : heard) if (message.contains(text)) return message;
        }
        throw new AssertionError("never heard " + text + " in " + heard);
    }

    /** Leaves the lounge (a game there ends at once), then disconnects. */
    void close() throws InterruptedException {
        game.emit("EXIT_LOUNGE", code, (Ack) main -> hear("EXITED"));
        waitFor("EXITED");
        game.disconnect();
        application.disconnect();
    }
}
