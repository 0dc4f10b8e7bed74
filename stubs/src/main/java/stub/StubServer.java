/*
 * Stand-in for the game server and the game's web site, for runs and tests only (the real ones
 * can't be had). Starts:
 *  - a socket.io server (Socket.IO v2 protocol, netty-socketio) with TLS from stubs/keystore.jks on
 *    localhost:8443 (-Dstub.port or the 1st argument), namespaces /application and /game;
 *  - plain HTTP on localhost:8080 (-Dstub.httpPort or the 2nd argument): the site's
 *    GET /game/php/top-players.php, and the test-only POST /test/membership, /test/reset, /test/tourney,
 *    /test/private and /test/idle.
 * See stubs/README.md.
 */
package stub;

import com.corundumstudio.socketio.AckMode;
import com.corundumstudio.socketio.AckRequest;
import com.corundumstudio.socketio.Configuration;
import com.corundumstudio.socketio.MultiTypeArgs;
import com.corundumstudio.socketio.SocketConfig;
import com.corundumstudio.socketio.SocketIOClient;
import com.corundumstudio.socketio.SocketIONamespace;
import com.corundumstudio.socketio.SocketIOServer;
import com.corundumstudio.socketio.listener.DefaultExceptionListener;
import com.corundumstudio.socketio.listener.MultiTypeEventListener;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import io.netty.channel.ChannelHandlerContext;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    static final String KEYSTORE_PASSWORD = "stubpass";

    /** Every event is read with up to 8 arguments of any JSON type (netty-socketio drops undeclared ones). */
    private static final Class<?>[] ARGS = {Object.class, Object.class, Object.class, Object.class,
            Object.class, Object.class, Object.class, Object.class};

    public static void main(String[] args) throws Exception {
        File dir = new File(System.getProperty("stub.dir", "."));
        int port = Integer.getInteger("stub.port", args.length > 0 ? Integer.parseInt(args[0]) : 8443);
        int httpPort = Integer.getInteger("stub.httpPort", args.length > 1 ? Integer.parseInt(args[1]) : 8080);
        final Users users = new Users(new File(dir, "users.json"));
        final Lobby lobby = new Lobby(users);

        Configuration config = new Configuration();
        config.setHostname("localhost");
        config.setPort(port);
        config.setKeyStorePassword(KEYSTORE_PASSWORD);
        config.setKeyStore(new FileInputStream(new File(dir, "keystore.jks")));
        SocketConfig socketConfig = new SocketConfig();
        socketConfig.setReuseAddress(true);
        config.setSocketConfig(socketConfig);
        config.setAckMode(AckMode.MANUAL);   // a request left unanswered gets no (empty) ack
        config.setExceptionListener(new DefaultExceptionListener() {
            @Override
            public boolean exceptionCaught(ChannelHandlerContext ctx, Throwable e) throws Exception {
                return e instanceof IOException || super.exceptionCaught(ctx, e);   // a client that went away: no stack trace
            }
        });
        SocketIOServer server = new SocketIOServer(config);

        SocketIONamespace application = server.addNamespace("/application");
        application.addMultiTypeEventListener("ApplicationRequest", new MultiTypeEventListener() {
            @Override
            public void onData(SocketIOClient client, MultiTypeArgs data, AckRequest ack) {
                if (Boolean.getBoolean("stub.debug")) System.out.println("<- ApplicationRequest " + list(data).get(0) + " ack=" + ack.isAckRequested());
                lobby.onApplicationRequest(client, list(data), ack);
            }
        }, ARGS);
        application.addConnectListener(lobby::onApplicationConnect);
        application.addDisconnectListener(lobby::onApplicationDisconnect);

        SocketIONamespace game = server.addNamespace("/game");
        game.addConnectListener(lobby::onConnect);
        game.addDisconnectListener(lobby::onDisconnect);
        for (final String event : new String[]{"ClientMessage", "ENTER_LOUNGE", "EXIT_LOUNGE", "LobbyMessage", "GameTableMessage"}) {
            game.addMultiTypeEventListener(event, new MultiTypeEventListener() {
                @Override
                public void onData(SocketIOClient client, MultiTypeArgs data, AckRequest ack) {
                    if (Boolean.getBoolean("stub.debug")) System.out.println("<- " + event + " " + list(data) + " ack=" + ack.isAckRequested());
                    lobby.onGameEvent(event, client, list(data), ack);
                }
            }, ARGS);
        }
        server.start();

        HttpServer http = HttpServer.create(new InetSocketAddress("localhost", httpPort), 0);
        http.createContext("/game/php/top-players.php", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                respond(ex, 200, "application/json", users.topPlayers() + "\n");
            }
        });
        // Test-only: make a user paid (or anything else); nothing in the app calls this.
        http.createContext("/test/membership", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = query(ex);
                if (!ex.getRequestMethod().equals("POST") || q.get("user") == null || q.get("type") == null) {
                    respond(ex, 400, "text/plain", "POST /test/membership?user=NAME&type=0..3&date=YYYY-MM-DD\n");
                    return;
                }
                Users.User u = users.setMembership(q.get("user"), Integer.parseInt(q.get("type")), q.get("date"));
                if (u == null) respond(ex, 404, "text/plain", "no such user\n");
                else respond(ex, 200, "application/json", Users.JSON.writeValueAsString(Users.profile(u)) + "\n");
            }
        });
        // Test-only: reload users.json, putting every membership back to what it ships with.
        http.createContext("/test/reset", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                if (!ex.getRequestMethod().equals("POST")) {
                    respond(ex, 400, "text/plain", "POST /test/reset\n");
                    return;
                }
                users.reload();
                respond(ex, 200, "text/plain", "ok\n");
            }
        });
        // Test-only: a tourney (the site's registration and the server's seating): ?code=..&matches=n opens it (0 closes it);
        // ?code=..&user=..[&table=t&seat=s] registers the user [and assigns the seat; table=0 unassigns].
        http.createContext("/test/tourney", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = query(ex);
                boolean done = ex.getRequestMethod().equals("POST") && (q.get("matches") != null
                        ? lobby.openTourney(q.get("code"), Integer.parseInt(q.get("matches")))
                        : q.get("user") != null && lobby.tourneyUser(q.get("code"), q.get("user"),
                        q.get("table") == null ? null : Integer.valueOf(q.get("table")), Integer.parseInt(q.getOrDefault("seat", "0"))));
                respond(ex, done ? 200 : 400, "text/plain", done ? "ok\n" : "POST /test/tourney?code=..&matches=n | ?code=..&user=..[&table=t&seat=s]\n");
            }
        });
        // Test-only: a table made private (on=true) or public, as its players would.
        http.createContext("/test/private", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                Map<String, String> q = query(ex);
                boolean done = ex.getRequestMethod().equals("POST") && q.get("table") != null
                        && lobby.setPrivate(q.get("code"), Integer.parseInt(q.get("table")), Boolean.parseBoolean(q.get("on")));
                respond(ex, done ? 200 : 400, "text/plain", done ? "ok\n" : "POST /test/private?code=..&table=n&on=true|false\n");
            }
        });
        // Test-only: the server's idle notice (IDLING_IN_LOBBY) to a user in a lobby.
        http.createContext("/test/idle", new HttpHandler() {
            @Override
            public void handle(HttpExchange ex) throws IOException {
                boolean done = ex.getRequestMethod().equals("POST") && lobby.idle(query(ex).get("user"));
                respond(ex, done ? 200 : 400, "text/plain", done ? "ok\n" : "POST /test/idle?user=NAME (in a lobby)\n");
            }
        });
        http.start();
        System.out.println("Stub game server: https://localhost:" + port + " (/application, /game); site: http://localhost:" + httpPort);
    }

    private static List<Object> list(MultiTypeArgs data) {
        List<Object> out = new ArrayList<>();
        for (int i = 0; i < data.size(); i++) out.add(data.get(i));
        return out;
    }

    private static Map<String, String> query(HttpExchange ex) throws IOException {
        Map<String, String> q = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            q.put(URLDecoder.decode(kv[0], "UTF-8"), kv.length > 1 ? URLDecoder.decode(kv[1], "UTF-8") : "");
        }
        return q;
    }

    private static void respond(HttpExchange ex, int status, String type, String body) throws IOException {
        byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
        ex.getResponseHeaders().set("Content-Type", type + "; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
