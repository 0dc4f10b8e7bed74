/*
 * Sends named requests to the "application" namespace of the configured server over socket.io.
 * Each acknowledgement is routed to the caller's ResultCallback through a ResponseHandler.
 */
package app.socket;

import app.util.LogUtil;

public class ApplicationClient implements ApplicationApi {
    private final SocketConnection socket;

    public ApplicationClient() {
        // The endpoint is fixed when ServerEndpoint loads, from the system property or its
        // built-in default.
        socket = new SocketConnection(ServerEndpoint.DEFAULT, "application");

        this.socket.client.on("disconnect", new io.socket.emitter.Emitter.Listener() {
            @Override
            public void call(Object... objects) {
                LogUtil.debug("Disconnected from Application Server");
            }
        });
    }

    private void sendRequest(RequestType type, Object[] args, ResultCallback callback) {
        // Every request uses the event "ApplicationRequest" with the enum constant's name first,
        // e.g. GET_BLOCKED_USERS with limit 20 sends ["GET_BLOCKED_USERS", 20].
        socket.request("ApplicationRequest", type.toString(), args, new ResponseHandler(callback));
    }

    @Override
    public void getBlockedUsers(int limit, ResultCallback callback) {
        sendRequest(RequestType.GET_BLOCKED_USERS, new Object[]{limit}, callback);
    }

    public void disconnect() {
        socket.client.disconnect();
    }

    public void connect() {
        socket.client.connect();
    }

    private enum RequestType {
        LOGIN,
        GET_BLOCKED_USERS
    }

    public void login(String username, String password, ResultCallback callback) {
        sendRequest(RequestType.LOGIN, new Object[]{username, password}, callback);
    }
}
