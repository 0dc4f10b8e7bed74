/*
 * Stand-in for the game server's lobby (test/run use only, not the real game server): logins on
 * /application, and on /game the main area, the lounges with their occupants and tables, seats,
 * spectators, chat and private messages. Table games are handed to Game.
 */
package stub;

import static stub.Users.map;

import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.VoidAckCallback;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.TimeUnit;

/**
 * Keeps every lounge, table, seat and connection in memory; the socket handlers that change state,
 * the test hooks and the ping and rejoin-countdown tasks synchronize on the Lobby, and all timers
 * share one scheduled thread. A /game socket becomes a Conn that has no user until USER_INFO binds
 * one, either from the session's /application login or from the id in the request; before that,
 * USER_INFO is the only request handled. A Conn points at its lounge and at one table, where it is
 * either seated or watching, while Table.seats holds users, so sends find each seat's connection
 * through the online map. Filling the last seat starts a Game. A leave, an expired rejoin hold, or
 * BOOT_IDLERS while a player is held destroys the game, unseats everyone and sends them the lounge
 * state. Lobby broadcasts reach lounge connections that are neither watching nor at a running
 * game, and table events reach the seated online players and the spectators.
 */
final class Lobby {
    /** The app's built-in lounge list (LoungeList): code, ranked, for guests. */
    private static final String[] LOUNGES = {"CUT1-C", "PAR1-P", "HAND-PH", "CUT6-3", "FRE1-F", "CRO1-X", "CUT4-C:guests",
            "TOUR-CT", "TOUR-PHT", "TOUR-FT", "TOUR-3T", "TOUR-XT", "TOUR-PT", "TMAA-XCT", "TMPA-PHCT", "TEAM-XC", "TEAM-PHC"};

    static final class Conn {
        final SocketIOClient client;
        final int clientId;
        Users.User user;
        Lounge lounge;
        Table table;       // seated at, or watching
        int seat;
        boolean spectating, mainArea;

        Conn(SocketIOClient client, int clientId) {
            this.client = client;
            this.clientId = clientId;
        }

        void send(String event, Object... args) {
            client.sendEvent(event, args);
        }
    }

    final class Lounge {
        final String code, type;
        final boolean tourney, teams;
        final int seats;
        final Map<Integer, Users.User> occupants = new LinkedHashMap<>();
        final List<Table> tables = new ArrayList<>();
        boolean open;                                           // a tourney lounge with a running tourney
        final Set<Integer> registered = new HashSet<>();        // tourney: registered user ids
        final Map<Integer, List<Integer>> assigned = new HashMap<>();   // tourney: user id -> [table, seat]

        Lounge(String spec) {
            code = spec.split(":")[0];
            String plan = code.split("-")[1];
            type = plan.substring(0, 1);
            tourney = plan.length() >= 2 && plan.endsWith("T");
            teams = type.equals("P") || type.equals("X");
            // Minimum table counts of the app (AccessRules.getAccessLevel), seats by the game type.
            int count = tourney ? 0 : spec.endsWith(":guests") ? 3 : type.equals("X") ? 20 : 12;
            seats = type.equals("3") ? 3 : type.equals("X") ? 2 : 4;
            for (int i = 1; i <= count; i++) tables.add(new Table(this, i, seats));
        }

        String rankType() { return teams ? "P" : "C"; }
    }

    static final class Table {
        final Lounge lounge;
        final int number;
        final Users.User[] seats;
        final Set<Conn> spectators = new LinkedHashSet<>();
        Game game;
        int games;
        boolean isPrivate;

        Table(Lounge lounge, int number, int seats) {
            this.lounge = lounge;
            this.number = number;
            this.seats = new Users.User[seats];
        }
    }

    final Users users;
    final ScheduledExecutorService timers = Executors.newSingleThreadScheduledExecutor();
    private final Map<UUID, Conn> conns = new HashMap<>();
    private final Map<Integer, Conn> online = new HashMap<>();
    private final Map<UUID, Users.User> logins = new HashMap<>();
    private final Map<Integer, Object> holds = new HashMap<>();
    private final Map<String, Lounge> lounges = new LinkedHashMap<>();
    private int nextClientId = 1;

    Lobby(Users users) {
        this.users = users;
        for (String spec : LOUNGES) {
            Lounge l = new Lounge(spec);
            lounges.put(l.code, l);
        }
        long every = Long.getLong("stub.pingEvery", 5000);
        timers.scheduleAtFixedRate(new Runnable() {
            public void run() {
                ping();
            }
        }, every, every, TimeUnit.MILLISECONDS);
    }

    /** Pings the players of running games (ClientMessage PING, with ack); each round trip goes to the table as PING_UPDATE. */
    private synchronized void ping() {
        for (Lounge l : lounges.values()) {
            for (final Table t : l.tables) {
                for (int s = 1; t.game != null && s <= t.seats.length; s++) {
                    final Conn c = t.seats[s - 1] == null ? null : online.get(t.seats[s - 1].id);
                    if (c == null || c.table != t || c.spectating) continue;
                    final int seat = s;
                    final long sent = System.nanoTime();
                    final Game game = t.game;
                    c.client.sendEvent("ClientMessage", new VoidAckCallback() {
                        protected void onSuccess() {
                            synchronized (Lobby.this) {
                                if (t.game == game) tableMsg(t, "PING_UPDATE", seat, (int) ((System.nanoTime() - sent) / 1000000));
                            }
                        }
                    }, "PING");
                }
            }
        }
    }

    // ---- /application ----

    synchronized void onApplicationRequest(SocketIOClient client, List<Object> args, AckRequest ack) {
        String type = String.valueOf(args.get(0));
        Object reply;
        if (type.equals("LOGIN") && args.size() >= 3) {
            Users.User u = users.byName(String.valueOf(args.get(1)));
            if (u == null) {
                reply = map("error", map("code", "register"));
            } else if (!u.password.equals(String.valueOf(args.get(2)))) {
                reply = map("error", map("code", "incorrect"));
            } else {
                logins.put(client.getSessionId(), u);
                reply = map("result", Users.profile(u));
            }
        } else if (type.equals("GET_BLOCKED_USERS")) {
            Users.User u = logins.get(client.getSessionId());
            if (u == null && args.size() > 1) u = users.byId(num(args.get(1)));
            reply = u == null ? map("error", map("code", "notLoggedIn")) : map("result", Users.blockedList(users, u));
        } else {
            reply = map("error", map("code", "unknownRequest"));
        }
        if (ack.isAckRequested()) ack.sendAckData(reply);
    }

    /**
     * socket.io-client 1.0.2 may stall its upgrade from polling to websocket, holding back what it sends, until the
     * server sends something on the pending poll: a few empty events in the first seconds release it.
     */
    void onApplicationConnect(final SocketIOClient client) {
        for (int s = 1; s <= 5; s++) {
            timers.schedule(new Runnable() {
                public void run() {
                    client.sendEvent("NOOP");
                }
            }, s, TimeUnit.SECONDS);
        }
    }

    synchronized void onApplicationDisconnect(SocketIOClient client) {
        logins.remove(client.getSessionId());
    }

    // ---- /game connection ----

    synchronized void onConnect(SocketIOClient client) {
        final Conn c = new Conn(client, nextClientId++);
        conns.put(client.getSessionId(), c);
        // netty-socketio answers the namespace connect only after this listener returns, and socket.io-client
        // 1.0.2 garbles events that come before that answer (the event name is repeated): send a little later.
        timers.schedule(new Runnable() {
            public void run() {
                c.send("ClientMessage", "CLIENT_ID", c.clientId);
            }
        }, 100, TimeUnit.MILLISECONDS);
    }

    synchronized void onDisconnect(SocketIOClient client) {
        Conn c = conns.remove(client.getSessionId());
        if (c == null || c.user == null || online.get(c.user.id) != c) return;
        online.remove(c.user.id);
        leaveLounge(c, true);
    }

    boolean isOnline(Users.User u) {
        return u != null && online.containsKey(u.id);
    }

    synchronized void onGameEvent(String event, SocketIOClient client, List<Object> args, AckRequest ack) {
        Conn c = conns.get(client.getSessionId());
        if (c == null) return;
        String type = args.isEmpty() ? "" : String.valueOf(args.get(0));
        if (event.equals("ClientMessage")) {
            if (type.equals("USER_INFO")) userInfo(c, (Map<?, ?>) args.get(1), ack);
            else if (c.user != null && type.equals("SEARCH_FOR_USER")) searchForUser(String.valueOf(args.get(1)), ack);
            else if (c.user != null && type.equals("SEND_PRIVATE_MESSAGE")) privateMessage(c, (Map<?, ?>) args.get(1), ack);
        } else if (c.user == null) {
            return;
        } else if (event.equals("ENTER_LOUNGE")) {
            Lounge l = lounges.get(String.valueOf(((Map<?, ?>) args.get(0)).get("code")));
            if (l != null) enterLounge(c, l, ack);
        } else if (event.equals("EXIT_LOUNGE")) {
            leaveLounge(c, false);
            c.mainArea = true;
            reply(ack, mainArea());
        } else if (c.lounge != null && args.size() > 1 && c.lounge.code.equals(args.get(1))) {
            if (event.equals("LobbyMessage") && type.equals("LOBBY_CHAT_MESSAGE")) {
                lobbyMsg(c.lounge, "LOBBY_CHAT_MESSAGE", chat(c, args.get(2)));
            } else if (event.equals("GameTableMessage") && args.size() > 2) {
                int n = num(args.get(2));
                if (n >= 1 && n <= c.lounge.tables.size()) tableRequest(c, type, c.lounge.tables.get(n - 1), args, ack);
            }
        }
    }

    private void userInfo(Conn c, Map<?, ?> info, AckRequest ack) {
        Users.User u = logins.get(c.client.getSessionId());
        if (u == null && info != null && info.get("id") != null) u = users.byId(num(info.get("id")));
        if (u == null) {
            reply(ack, null, null);
            return;
        }
        Conn old = online.get(u.id);
        if (old != null && old != c) {     // the same user again: the older connection gives way
            online.remove(u.id);
            leaveLounge(old, true);
            old.user = null;
            old.client.disconnect();
        }
        c.user = u;
        online.put(u.id, c);
        holds.remove(u.id);
        for (Lounge l : lounges.values()) {
            for (Table t : l.tables) {
                int s = Arrays.asList(t.seats).indexOf(u) + 1;
                if (s > 0 && t.game != null) {     // still seated at a game: back to the table
                    statusMsg(l, t, "RECONNECT", s, Users.card(u));
                    tableMsg(t, "RECONNECT", s, Users.card(u));   // the table's players and spectators too, before the returning one is among them
                    c.lounge = l;
                    c.table = t;
                    c.seat = s;
                    reply(ack, map("lounge", l.code, "table", t.number, "seat", s, "data", tableData(t)), null);
                    return;
                }
            }
        }
        c.mainArea = true;
        reply(ack, null, mainArea());
    }

    private void searchForUser(String name, AckRequest ack) {
        Users.User u = name.length() >= 4 ? users.search(name) : null;
        reply(ack, u == null ? map("error", map("code", "notFound")) : map("result", map("user", Users.card(u))));
    }

    /** Delivered when the sender is a current VIP or the recipient is admin / moderator_* (the app's rule). */
    private void privateMessage(Conn c, Map<?, ?> msg, AckRequest ack) {
        Object to = msg.get("to");
        Users.User r = to instanceof Map && ((Map<?, ?>) to).get("id") != null ? users.byId(num(((Map<?, ?>) to).get("id"))) : null;
        if (r == null || !(c.user.vip() || Users.isAdminOrModerator(r.name))) {
            reply(ack, (Object) null);
            return;
        }
        Conn rc = online.get(r.id);
        if (rc != null) rc.send("ClientMessage", "RECEIVE_PRIVATE_MESSAGE", chat(c, msg));
        reply(ack, Users.card(r));
    }

    private Map<String, Object> chat(Conn c, Object msg) {
        Object text = msg instanceof Map ? ((Map<?, ?>) msg).get("message") : null;
        return map("from", Users.summary(c.user), "message", text == null ? "" : String.valueOf(text));
    }

    // ---- lounges ----

    private void enterLounge(Conn c, Lounge l, AckRequest ack) {
        if (c.lounge != null) leaveLounge(c, false);
        c.mainArea = false;
        c.lounge = l;
        l.occupants.put(c.user.id, c.user);
        reply(ack, loungeState(l, c.user));
        for (Conn o : members(l)) if (o != c) o.send("LobbyMessage", "LOUNGE_OCCUPANT_ADDED", l.code, occupant(l, c.user));
        countUpdate(l);
    }

    /** Out of the lounge: unseat (a running game is destroyed), or, when the socket dropped during a game, hold the seat a while. */
    private void leaveLounge(Conn c, boolean disconnected) {
        final Lounge l = c.lounge;
        if (l == null) return;
        if (c.spectating) stopSpectating(c);
        final Users.User u = c.user;
        Table t = seatOf(l, u);
        c.lounge = null;
        c.table = null;
        c.seat = 0;
        if (t != null && t.game != null && disconnected) {
            final Object hold = new Object();
            final long end = System.currentTimeMillis() + Long.getLong("stub.rejoinGrace", 30000);
            final int seat = Arrays.asList(t.seats).indexOf(u) + 1;
            holds.put(u.id, hold);
            statusMsg(l, t, "DISCONNECT", u.id);
            final Table held = t;
            new Runnable() {   // the time left goes to the table once a second, until the player returns, the hold runs out or the game ends
                public void run() {
                    synchronized (Lobby.this) {
                        if (holds.get(u.id) != hold || held.game == null) return;
                        long left = end - System.currentTimeMillis();
                        if (left <= 0) {
                            destroyGame(held);
                            return;
                        }
                        tableMsg(held, "PLAYER_CONNECTION_UPDATE", seat, (int) ((left + 999) / 1000));
                        timers.schedule(this, Math.min(left, 1000), TimeUnit.MILLISECONDS);
                    }
                }
            }.run();
            return;
        }
        if (t != null && t.game != null) destroyGame(t);
        else if (t != null) unseat(t, u);
        removeOccupant(l, u);
    }

    private void removeOccupant(Lounge l, Users.User u) {
        holds.remove(u.id);
        if (l.occupants.remove(u.id) == null) return;
        lobbyMsg(l, "LOUNGE_OCCUPANT_REMOVED", u.id);
        countUpdate(l);
    }

    private void countUpdate(Lounge l) {
        for (Conn o : conns.values()) {
            if (o.user != null && o.mainArea) o.send("LOUNGE_OCCUPANTS_COUNT_UPDATE", map("code", l.code, "occupantsCount", l.occupants.size()));
        }
    }

    // ---- tables ----

    private void tableRequest(Conn c, String type, Table t, List<Object> args, AckRequest ack) {
        Lounge l = t.lounge;
        boolean seated = c.table == t && !c.spectating;
        switch (type) {
            case "JOIN_TABLE_REQUEST": {
                int s = args.size() > 3 ? num(args.get(3)) : 0;
                if (c.table != null || t.game != null || s < 1 || s > t.seats.length || t.seats[s - 1] != null) return;
                if (l.tourney && !Arrays.asList(t.number, s).equals(l.assigned.get(c.user.id))) return;   // tourney: own seat only
                t.seats[s - 1] = c.user;
                c.table = t;
                c.seat = s;
                statusMsg(l, t, "JOIN_TABLE", s, Users.card(c.user));
                lobbyMsg(l, "LOUNGE_OCCUPANT_STATUS_CHANGED", occupant(l, c.user));
                if (!Arrays.asList(t.seats).contains(null)) {
                    t.game = new Game(this, t);
                    t.games++;
                    tableMsg(t, "GAME_CREATED");
                    lobbyMsg(l, "TABLE_GAME_UPDATE", t.number, true);
                }
                return;
            }
            case "LEAVE_TABLE_REQUEST":
                if (!seated) return;
                if (t.game != null) destroyGame(t);
                else unseat(t, c.user);
                return;
            case "START_SPECTATING":
                if (c.table != null) return;
                c.table = t;
                c.spectating = true;
                t.spectators.add(c);
                reply(ack, l.tourney ? map("data", tableData(t), "tourneyRound", round(l, c.user)) : map("data", tableData(t)));
                tableMsg(t, "SPECTATOR_ADDED", c.user.name);
                lobbyMsg(l, "LOUNGE_OCCUPANT_STATUS_CHANGED", occupant(l, c.user));
                return;
            case "STOP_SPECTATING":
                if (c.spectating) stopSpectating(c);
                reply(ack, loungeState(l, c.user));
                lobbyMsg(l, "LOUNGE_OCCUPANT_STATUS_CHANGED", occupant(l, c.user));
                return;
            case "TABLE_CHAT_MESSAGE":
                if (c.table == t && args.size() > 3) tableMsg(t, "TABLE_CHAT_MESSAGE", chat(c, args.get(3)));
                return;
            case "GET_GAME_SYNC_DATA": {
                if (t.game == null) return;
                List<Object> stats = new ArrayList<>();
                for (Users.User u : t.seats) {
                    if (u != null) stats.add(map("user", String.valueOf(u.id), "rank", users.rank(u, l.rankType()), "points", u.points(l.rankType())));
                }
                reply(ack, map("game", t.game.syncJson(), "gameNumber", t.games, "stats", stats));
                return;
            }
            default:
        }
        if (!seated || t.game == null) return;
        Game g = t.game;
        switch (type) {
            case "READY_FOR_NEXT_ROUND_REQUEST": g.onReadyForNextRound(c.seat); break;
            case "SELECT_DOMINO": g.onSelectDomino(c.seat, num(args.get(3))); break;
            case "SELECT_POSER": g.onSelectPoser(c.seat, num(args.get(3))); break;
            case "PLAY_DOMINO_REQUEST": g.onPlayDomino(c.seat, String.valueOf(args.get(3)), num(args.get(4))); break;
            case "SUBMIT_PASS": g.onSubmitPass(c.seat); break;
            case "READY_FOR_NEXT_TURN_REQUEST": g.onReadyForNextTurn(c.seat); break;
            case "RESHUFFLE_REQUEST":
            case "BYPASS_RESHUFFLE_REQUEST": g.onReshuffle(); break;
            case "BOOT_IDLERS":     // the players still dropped lose their seats, as a leave does: the game ends
                for (Users.User u : t.seats) {
                    if (holds.containsKey(u.id)) {
                        destroyGame(t);
                        return;
                    }
                }
                break;
            default:
        }
    }

    private void stopSpectating(Conn c) {
        c.table.spectators.remove(c);
        if (c.table.game != null) tableMsg(c.table, "SPECTATOR_REMOVED", c.user.name);
        c.table = null;
        c.spectating = false;
    }

    private void unseat(Table t, Users.User u) {
        int s = Arrays.asList(t.seats).indexOf(u);
        if (s < 0) return;
        t.seats[s] = null;
        Conn c = online.get(u.id);
        if (c != null && c.table == t && !c.spectating) {
            c.table = null;
            c.seat = 0;
        }
        statusMsg(t.lounge, t, "LEAVE_TABLE", u.id);
        if (t.lounge.occupants.containsKey(u.id)) lobbyMsg(t.lounge, "LOUNGE_OCCUPANT_STATUS_CHANGED", occupant(t.lounge, u));
    }

    /** A player left a started table (or did not come back): everyone there goes back to the lobby, unseated. */
    private void destroyGame(Table t) {
        Lounge l = t.lounge;
        t.game.stop();
        t.game = null;
        List<Conn> there = new ArrayList<>(t.spectators);
        List<Users.User> freed = new ArrayList<>();
        for (int i = 0; i < t.seats.length; i++) {
            Users.User u = t.seats[i];
            if (u == null) continue;
            freed.add(u);
            t.seats[i] = null;
            Conn c = online.get(u.id);
            if (c != null && c.table == t) {
                c.table = null;
                c.seat = 0;
                there.add(c);
            }
        }
        t.spectators.clear();
        for (Users.User u : freed) {
            if (!online.containsKey(u.id) || online.get(u.id).lounge != l) {
                l.occupants.remove(u.id);
                holds.remove(u.id);
            }
        }
        for (Conn c : there) c.send("GameTableMessage", "GAME_DESTROYED", l.code, t.number, loungeState(l, c.user), true);
        // The others in the lobby hear of it; those who were at the table have it all in the lounge state.
        List<Conn> others = members(l);
        others.removeAll(there);
        for (Conn o : others) {
            for (Users.User u : freed) {
                o.send("GameTableMessage", "LEAVE_TABLE", l.code, t.number, u.id);
                if (l.occupants.containsKey(u.id)) o.send("LobbyMessage", "LOUNGE_OCCUPANT_STATUS_CHANGED", l.code, occupant(l, u));
                else o.send("LobbyMessage", "LOUNGE_OCCUPANT_REMOVED", l.code, u.id);
            }
            o.send("LobbyMessage", "TABLE_GAME_UPDATE", l.code, t.number, false);
        }
        countUpdate(l);
    }

    // ---- tourneys, private tables, idling (test-only: POST /test/tourney, /test/private, /test/idle play the
    //      site, the players' settings and the server's timers) ----

    /** Opens a tourney lounge (listed in the main area from then on) with that many matches: a new round, nobody registered. */
    synchronized boolean openTourney(String code, int matches) {
        Lounge l = lounges.get(code);
        if (l == null || !l.tourney) return false;
        l.open = matches > 0;     // 0 closes it
        l.registered.clear();
        l.assigned.clear();
        while (l.tables.size() < matches) l.tables.add(new Table(l, l.tables.size() + 1, l.seats));
        for (Conn c : members(l)) c.send("LobbyMessage", "TOURNEY_ROUND_STARTED", l.code, round(l, c.user));
        return true;
    }

    /** Registers the user for the open tourney and, with a table, assigns a seat (table 0: unassigns). */
    synchronized boolean tourneyUser(String code, String name, Integer table, int seat) {
        Lounge l = lounges.get(code);
        Users.User u = users.byName(name);
        if (l == null || !l.open || u == null) return false;
        Conn c = online.get(u.id);
        boolean here = c != null && members(l).contains(c);
        if (l.registered.add(u.id) && here) c.send("LobbyMessage", "REGISTERED_FOR_TOURNEY", l.code, true);
        if (table == null) return true;
        if (table > 0) l.assigned.put(u.id, Arrays.asList(table, seat));
        else l.assigned.remove(u.id);
        if (here && table > 0) c.send("LobbyMessage", "TOURNEY_SEAT_ASSIGNED", l.code, map("table", table, "seat", seat));
        else if (here) c.send("LobbyMessage", "TOURNEY_SEAT_UNASSIGNED", l.code);
        return true;
    }

    /** Makes a table private or public (as its players would): TABLE_SETTINGS_UPDATE to the lobby. */
    synchronized boolean setPrivate(String code, int number, boolean on) {
        Lounge l = lounges.get(code);
        if (l == null || number < 1 || number > l.tables.size()) return false;
        Table t = l.tables.get(number - 1);
        t.isPrivate = on;
        statusMsg(l, t, "TABLE_SETTINGS_UPDATE", map("isPrivate", on));
        return true;
    }

    /** Tells a user in a lobby that they idle there (the server's idle timer). */
    synchronized boolean idle(String name) {
        Users.User u = users.byName(name);
        Conn c = u == null ? null : online.get(u.id);
        if (c == null || c.lounge == null) return false;
        c.send("LobbyMessage", "IDLING_IN_LOBBY", c.lounge.code);
        return true;
    }

    void tableScore(Table t, int seat, int score) {
        lobbyMsg(t.lounge, "TABLE_SCORE_UPDATE", t.number, seat, score);
    }

    // ---- sending ----

    /** Connections in the lounge's lobby: not watching and not playing a running game (those get table events only). */
    private List<Conn> members(Lounge l) {
        List<Conn> out = new ArrayList<>();
        for (Conn c : online.values()) {
            if (c.lounge == l && !c.spectating && (c.table == null || c.table.game == null)) out.add(c);
        }
        return out;
    }

    void lobbyMsg(Lounge l, String type, Object... payload) {
        for (Conn c : members(l)) c.send("LobbyMessage", concat(new Object[]{type, l.code}, payload));
    }

    /** Table status messages (JOIN_TABLE, LEAVE_TABLE, DISCONNECT, RECONNECT, TABLE_SETTINGS_UPDATE) go to the whole lobby. */
    private void statusMsg(Lounge l, Table t, String type, Object... payload) {
        for (Conn c : members(l)) c.send("GameTableMessage", concat(new Object[]{type, l.code, t.number}, payload));
    }

    /** Table events go to the table's online players and its spectators. */
    void tableMsg(Table t, String type, Object... payload) {
        Object[] args = concat(new Object[]{type, t.lounge.code, t.number}, payload);
        for (Users.User u : t.seats) {
            Conn c = u == null ? null : online.get(u.id);
            if (c != null && c.table == t && !c.spectating) c.send("GameTableMessage", args);
        }
        for (Conn c : t.spectators) c.send("GameTableMessage", args);
    }

    // ---- JSON ----

    private Map<String, Object> mainArea() {
        List<Object> list = new ArrayList<>();
        List<Object> tourneys = new ArrayList<>();
        for (Lounge l : lounges.values()) {
            list.add(map("code", l.code, "occupantsCount", l.occupants.size()));
            if (l.open) tourneys.add(l.code);
        }
        return map("lounges", list, "tourneys", tourneys);
    }

    private Map<String, Object> loungeState(Lounge l, Users.User u) {
        List<Object> occupants = new ArrayList<>(), tables = new ArrayList<>();
        for (Users.User o : l.occupants.values()) occupants.add(occupant(l, o));
        for (Table t : l.tables) {
            List<Object> scores = new ArrayList<>();
            for (int p = 1; p <= 4; p++) scores.add(t.game != null ? t.game.score[p] : 0);
            tables.add(map("number", t.number, "isGameInProgress", t.game != null, "scores", scores,
                    "settings", map("isPrivate", t.isPrivate), "seats", seats(t)));
        }
        Map<String, Object> state = map("occupants", occupants, "tables", tables);
        if (l.tourney) {
            state.put("isRegistered", l.registered.contains(u.id));
            state.put("round", round(l, u));
        }
        return state;
    }

    /** The tourney round as the user sees it: one match per table, and the user's seat if assigned. */
    private static Map<String, Object> round(Lounge l, Users.User u) {
        Map<String, Object> round = map("isFirstRound", true, "matches", l.tables.size());
        List<Integer> seat = l.assigned.get(u.id);
        if (seat != null) round.put("seat", map("table", seat.get(0), "seat", seat.get(1)));
        return round;
    }

    private static List<Object> seats(Table t) {
        List<Object> seats = new ArrayList<>();
        for (Users.User u : t.seats) {
            Object card = u == null ? null : Users.card(u);
            seats.add(map("occupant", card, "assignee", t.game != null ? card : null));
        }
        return seats;
    }

    private static Map<String, Object> tableData(Table t) {
        return map("settings", map("isPrivate", t.isPrivate), "seats", seats(t));
    }

    private Map<String, Object> occupant(Lounge l, Users.User u) {
        Conn c = online.get(u.id);
        return map("user", Users.card(u), "info", map("isPlaying", seatOf(l, u) != null, "isSpectating", c != null && c.spectating),
                "stats", map("rank", users.rank(u, l.rankType())));
    }

    private static Table seatOf(Lounge l, Users.User u) {
        for (Table t : l.tables) if (Arrays.asList(t.seats).contains(u)) return t;
        return null;
    }

    // ---- small helpers ----

    private static void reply(AckRequest ack, Object... args) {
        if (ack.isAckRequested()) ack.sendAckData(args);
    }

    private static int num(Object o) {
        return o instanceof Number ? ((Number) o).intValue() : Integer.parseInt(String.valueOf(o).trim());
    }

    private static Object[] concat(Object[] head, Object[] tail) {
        Object[] out = Arrays.copyOf(head, head.length + tail.length);
        System.arraycopy(tail, 0, out, head.length, tail.length);
        return out;
    }
}
