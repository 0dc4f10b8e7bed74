package app.socket;

import app.util.LogUtil;
import h.v;

import java.net.URISyntaxException;

import javax.net.ssl.HostnameVerifier;
import javax.net.ssl.SSLSession;

public class SocketConnection {
    public final g.a.b.e_2 client;

    public SocketConnection(final ServerEndpoint endpoint, String namespace) {
        final String url = "https://" + endpoint.host + ":" + endpoint.port + "/" + namespace;

        client = createClient(url, endpoint.host.equals("192.168.2.14"));

        client.e("connect", new g.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                LogUtil.debug("CONNECTED to Socket Server: " + url);
            }
        });

        client.e("connect_error", new g.a.c.a_2.a_3() {
            @Override
            public void a(Object... objects) {
                LogUtil.debug("*** CONNECTION ERROR *** ARGS: " + objects.length);

                // This assumes the first argument of the error event is an Exception. Other types
                // would fail the cast.
                Exception ex = (Exception) objects[0];
                ex.printStackTrace();
            }
        });
    }

    private g.a.b.e_2 createClient(String url, boolean selfSigned) {
        g.a.b.b_2.a_2 options = new g.a.b.b_2.a_2();

        if (selfSigned) {
            HostnameVerifier hostnameVerifier = new HostnameVerifier() {
                @Override
                public boolean verify(String hostname, SSLSession session) {
                    return true;
                }
            };

            v.b_2 builder = new v.b_2();
            builder.b(hostnameVerifier);

            v client = builder.a();

            options.k = client;
            options.j = client;
        }

        // Returns null when the URL cannot be parsed; the printed stack trace is the only report.
        g.a.b.e_2 socket;
        try {
            socket = g.a.b.b_2.a(url, options);
        } catch (URISyntaxException e) {
            socket = null;
            e.printStackTrace();
        }
        return socket;
    }

    /**
     * The payload is the request name followed by args in order. For example, "LOGIN" with {"u",
     * "p"} becomes {"LOGIN", "u", "p"}.
     */
    public void request(String event, String requestName, Object[] args, g.a.b.a_2 handler){
        LogUtil.debug("Request name: " + requestName.toString());
        Object[] payload = new Object[args.length + 1];
        payload[0] = requestName.toString();

        for (int i = 0; i < args.length; i++) {
            payload[i + 1] = args[i];
        }

        client.B(event, payload, handler);
    }
}
