/*
 * Holds the host and port that socket connections are built from, chosen once when the class
 * loads.
 */
package app.socket;

public class ServerEndpoint {
    private static final ServerEndpoint DEFAULT_SERVER = new ServerEndpoint("server.example", 443);
    // The system property "quavevan.server" ("host:port", e.g. "localhost:8443") overrides the default.
    public static final ServerEndpoint DEFAULT = fromProperty(System.getProperty("quavevan.server"), DEFAULT_SERVER);

    final String host;
    final int port;

    private ServerEndpoint(String host, int port) {
        this.host = host;
        this.port = port;
    }

    private static ServerEndpoint fromProperty(String value, ServerEndpoint fallback) {
        if (value == null || value.isEmpty()) return fallback;
        int colon = value.lastIndexOf(':');
        // Splits at the last colon, so "a:b:9000" gives host "a:b"; a value without a colon or
        // with a non-numeric port throws while the class initializes.
        return new ServerEndpoint(value.substring(0, colon), Integer.parseInt(value.substring(colon + 1)));
    }
}
