/*
 * Runs one extra socket.io client that logs in, enters a lounge, takes a seat at one table and
 * then plays on its own. Each table event updates the hands, open ends, turn and scores it keeps,
 * and when the turn reaches its seat it schedules a move. The constructor wires the handlers and
 * starts the login; the login's acknowledgement connects the game namespace, and that connect
 * event sends the lounge and seat requests. Event handling and the state queries share the
 * instance lock, so a test that reads current() or fitting() sees the state between two events.
 */
package com.quavevan.app;

import org.json.JSONArray;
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
 * Another client at a stand-in table, for tests: a stand-in user who logs in, enters the lounge, takes a
 * seat and plays any tile that fits (else passes). It follows every seat's hand and the open ends, so a test
 * can ask it what the table holds.
 */
public final class TableBot {
    private final String lounge;
    private final int table, seat;
    private final Socket app, game;
    /**
     * Indexed by player number 1 to 4, with index 0 left empty, so the player numbers the server
     * sends can be used directly.
     */
    public final List<List<String>> hands = new ArrayList<>();
    /**
     * The two open pip values of the line, both -1 before the first tile of a round.
     */
    public final int[] ends = {-1, -1};
    /**
     * Indexed by player number, like hands.
     */
    public final int[] score = new int[5];
    /**
     * poser is the seat that opens the round and is 0 between rounds; turn counts moves, starting
     * at 1 for the poser's move.
     */
    public int poser, turn, rounds;
    /**
     * The type of each event for this table, in arrival order; socket threads add to it while a
     * test reads it.
     */
    public final List<String> events = java.util.Collections.synchronizedList(new ArrayList<String>());

    public TableBot(String name, String lounge, int table, int seat) throws Exception {
        this.lounge = lounge;
        this.table = table;
        this.seat = seat;
        for (int p = 0; p <= 4; p++) hands.add(new ArrayList<String>());
        IO.Options options = new IO.Options();
        options.transports = new String[]{"websocket"};   // no upgrade from polling, which socket.io-client 1.0.2 may stall
        // One manager carries both namespaces over a single connection.
        Manager manager = new Manager(new URI("https://" + System.getProperty("quavevan.server")), options);
        app = manager.socket("/application");
        game = manager.socket("/game");
        game.on("GameTableMessage", args -> onTable(args));
        game.on(Socket.EVENT_CONNECT, args -> enter());
        // A PING asks for an acknowledgement, which arrives as the last argument.
        game.on("ClientMessage", args -> {
            if ("PING".equals(args[0])) ((Ack) args[args.length - 1]).call();
        });
        app.connect();
        // The game namespace connects only once the login is acknowledged, so the lounge requests
        // always follow the login.
        app.emit("ApplicationRequest", new Object[]{"LOGIN", name, "domino123"}, (Ack) args -> game.connect());
    }

    /** Seats clients for a run of the start command (stubs/players.sh): LOUNGE TABLE name:seat ..., until stopped. */
    public static void main(String[] args) throws Exception {
        for (int i = 2; i < args.length; i++) {
            String[] who = args[i].split(":");
            new TableBot(who[0], args[0], Integer.parseInt(args[1]), Integer.parseInt(who[1]));
        }
        // A thread that joins itself never returns, so the process stays alive while the clients
        // play on socket threads.
        Thread.currentThread().join();
    }

    private void enter() {
        // Each request waits for the acknowledgement of the one before: user info, then the
        // lounge, then the seat. It runs on every connect of the game namespace, so after a
        // reconnect the client enters and sits again.
        game.emit("ClientMessage", new Object[]{"USER_INFO", new JSONObject()}, (Ack) a ->
                game.emit("ENTER_LOUNGE", new Object[]{json("{code:'" + lounge + "'}")}, (Ack) b ->
                        request("JOIN_TABLE_REQUEST", seat)));
    }

    public void close() {
        game.disconnect();
        app.disconnect();
    }

    /**
     * Every table message carries type, lounge and table ahead of its own arguments, e.g.
     * SELECT_DOMINO with 5 is sent as [SELECT_DOMINO, lounge, table, 5].
     */
    public void request(String type, Object... args) {
        Object[] all = new Object[3 + args.length];
        all[0] = type;
        all[1] = lounge;
        all[2] = table;
        System.arraycopy(args, 0, all, 3, args.length);
        game.emit("GameTableMessage", all);
    }

    /** A table chat message from this client. */
    public void say(String text) {
        request("TABLE_CHAT_MESSAGE", json("{message:'" + text + "'}"));
    }

    /** The seat whose turn it is (0 before the poser is named). */
    public synchronized int current() {
        // Seats rotate 1 to 4 starting at the poser. With poser 3, turn 1 gives 3, turn 2 gives 4
        // % 4 = 0, which maps to 4, and turn 3 gives 1.
        int position = (turn + poser - 1) % 4;
        return poser == 0 ? 0 : position != 0 ? position : 4;
    }

    /** A tile of that seat's hand that fits an open end, and its side, or null. */
    public synchronized Object[] fitting(int player) {
        for (String dom : hands.get(player)) {
            // On the first turn, if the poser holds the double six, that is the only tile offered.
            if (turn == 1 && poser > 0 && hands.get(poser).contains("6/6") && !dom.equals("6/6")) continue;
            String[] v = dom.split("/");
            for (int side = 0; side < 2; side++) {
                // Side 0 is tried first; -1 marks an empty line, where any tile fits.
                if (ends[side] == -1 || ends[side] == Integer.parseInt(v[0]) || ends[side] == Integer.parseInt(v[1])) {
                    return new Object[]{dom, side};
                }
            }
        }
        return null;
    }

    private synchronized void onTable(Object... args) {
        // Events for another lounge or table are ignored.
        if (!lounge.equals(args[1]) || ((Integer) args[2]) != table) return;
        String type = (String) args[0];
        events.add(type);
        try {
            switch (type) {
                case "GAME_CREATED":
                    request("READY_FOR_NEXT_ROUND_REQUEST");
                    break;
                case "RECEIVE_DOMINOES":
                    JSONArray dealt = (JSONArray) args[3];
                    for (int i = 0; i < dealt.length(); i++) {
                        JSONObject hand = dealt.getJSONObject(i);
                        hands.set(hand.getInt("playerNumber"), new ArrayList<>(Arrays.asList(hand.getString("csv").split(","))));
                    }
                    Arrays.fill(ends, -1);
                    poser = turn = 0;
                    // Each seat selects its own seven positions of the dealt set, e.g. seat 2
                    // selects 7 to 13.
                    for (int pos = (seat - 1) * 7; pos < seat * 7; pos++) request("SELECT_DOMINO", pos);
                    break;
                case "RECEIVE_POSER":
                    poser = (Integer) args[3];
                    turn = 1;
                    play();
                    break;
                case "PLAY_DOMINO":
                    String dom = (String) args[4];
                    // Tiles are single-digit pairs such as "4/2", so the digits sit at index 0 and
                    // 2.
                    int side = (Integer) args[5], top = dom.charAt(0) - '0', bottom = dom.charAt(2) - '0';
                    hands.get((Integer) args[3]).remove(dom);
                    // The first tile opens both ends, bottom on side 0 and top on side 1. After
                    // that the matched pip is replaced by the other one: an end of 4 with "2/4"
                    // becomes 2.
                    if (ends[0] == -1) {
                        ends[1] = top;
                        ends[0] = bottom;
                    } else {
                        ends[side] = top == ends[side] ? bottom : top;
                    }
                    turn++;
                    request("READY_FOR_NEXT_TURN_REQUEST");
                    play();
                    break;
                case "RECEIVE_PASS":
                    turn++;
                    play();
                    break;
                case "SCORE_UPDATE":
                    score[(Integer) args[3]] = (Integer) args[4];
                    break;
                case "ROUND_ENDED_WITH_WINNER":
                case "ROUND_ENDED_WITH_TIE":
                    rounds++;
                    // With poser 0, current() returns 0, so no seat moves until a new poser is
                    // named.
                    poser = 0;
                    later(4000, () -> request("READY_FOR_NEXT_ROUND_REQUEST"));
                    break;
                default:
            }
        } catch (Exception e) {
            // The JSON getters throw checked exceptions, which a socket listener cannot pass on.
            throw new RuntimeException(e);
        }
    }

    /** Plays (or passes) a moment later when it is this seat's turn, as a person would. */
    private void play() {
        if (current() != seat) return;
        final Object[] move = fitting(seat);
        // The turn as it stands now; if another event advances it during the 600 ms delay, the
        // move is dropped.
        final int expected = turn;
        later(600, () -> {
            if (turn != expected) return;
            if (move != null) request("PLAY_DOMINO_REQUEST", move[0], move[1]);
            else request("SUBMIT_PASS");
        });
    }

    private void later(long ms, Runnable task) {
        // A daemon timer for each task, so a pending move does not keep the JVM running.
        new java.util.Timer(true).schedule(new java.util.TimerTask() {
            public void run() {
                task.run();
            }
        }, ms);
    }

    /**
     * org.json accepts the single quotes and unquoted keys used in the literals here; its checked
     * exception becomes an unchecked one.
     */
    private static JSONObject json(String s) {
        try {
            return new JSONObject(s);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
