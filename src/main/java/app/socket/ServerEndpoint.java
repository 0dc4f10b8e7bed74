package app.socket;

public class ServerEndpoint {
    private static final ServerEndpoint DEFAULT_SERVER = new ServerEndpoint("server.example", 443);
    public static final ServerEndpoint DEFAULT = DEFAULT_SERVER;

    final String host;
    final int port;

    private ServerEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }
}
