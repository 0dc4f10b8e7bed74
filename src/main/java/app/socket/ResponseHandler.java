/*
 * Turns a socket.io acknowledgement into one ResultCallback call, using only the first
 * acknowledgement argument.
 */
package app.socket;

public class ResponseHandler implements io.socket.client.Ack {
	private final ResultCallback callback;

	public ResponseHandler(ResultCallback callback) {
		this.callback = callback;
	}

	@Override
	public void call(Object... args) {
		ServerResponse response = new ServerResponse(args[0]);

		// Success means a non-null "result" entry was present.
		if (response.success) {
			callback.onSuccess(response.getResult());
		} else {
			callback.onError(response.getError());
		}
	}
}
