/*
 * Receives one outcome per request: the result value, or an error object.
 */
package app.socket;

public interface ResultCallback {
	void onSuccess(Object result);
	void onError(com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper error);
}
