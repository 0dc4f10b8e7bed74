/*
 * Asynchronous request API; results and errors arrive through a ResultCallback.
 */
package app.socket;

public interface ApplicationApi {
    void getBlockedUsers(int limit, ResultCallback callback);
}
