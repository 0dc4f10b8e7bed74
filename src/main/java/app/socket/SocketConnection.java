/*
 * Builds a socket.io client for one endpoint and namespace, logs connection events, and emits
 * requests whose payload starts with a request name.
 */
package app.socket;

import app.util.LogUtil;
import okhttp3.OkHttpClient;

import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SocketConnection {
    public final io.socket.client.Socket client;

    public SocketConnection(final ServerEndpoint endpoint, String namespace) {
        final String url = "https://" + endpoint.host + ":" + endpoint.port + "/" + namespace;

        // Only for the one host compared here does createClient install its custom OkHttpClient.
        client = createClient(url, endpoint.host.equals("192.168.2.14"));

        client.on("connect", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                LogUtil.debug("CONNECTED to Socket Server: " + url);
            }
        });

        client.on("connect_error", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                LogUtil.debug("*** CONNECTION ERROR *** ARGS: " + objects.length);

                // Assumes the first event argument is an Exception; the cast fails otherwise.
                Exception ex = (Exception) objects[0];
                ex.printStackTrace();
            }
        });
    }

    private io.socket.client.Socket createClient(String url, boolean selfSigned) {
        io.socket.client.IO.Options options = new io.socket.client.IO.Options();

        if (selfSigned) {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };

            OkHttpClient.Builder builder = new OkHttpClient.Builder();
            builder.hostnameVerifier(hostnameVerifier);

            OkHttpClient client = builder.build();

            // The same OkHttpClient serves both the WebSocket transport and the HTTP polling
            // calls.
            options.webSocketFactory = client;
            options.callFactory = client;
        }

        io.socket.client.Socket socket;
        try {
            socket = io.socket.client.IO.socket(url, options);
        } catch (URISyntaxException e) {
            // A URL that cannot be parsed leaves the client null, so the listener registration in
            // the constructor fails.
            socket = null;
            e.printStackTrace();
        }
        return socket;
    }

    public void request(String event, String requestName, Object[] args, io.socket.client.Ack handler){
        LogUtil.debug("Request name: " + requestName);
        // The request name takes slot 0 and args shift by one, e.g. ("LOGIN", ["u", "p"]) becomes
        // ["LOGIN", "u", "p"].
        Object[] payload = new Object[args.length + 1];
        payload[0] = requestName;

        for (int i = 0; i < args.length; i++) {
            payload[i + 1] = args[i];
        }

        // The handler runs when the server acknowledges this emit.
        client.emit(event, payload, handler);
    }
}
