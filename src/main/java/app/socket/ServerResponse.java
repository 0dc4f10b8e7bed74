/*
 * Wraps a raw acknowledgement payload as JSON and reads its "result" and "error" entries.
 */
package app.socket;

import org.json.JSONException;

class ServerResponse {
    final com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper result;
    final boolean success;

    com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper getError() {
        return result.getObject("error");
    }

    Object getResult() {
        Object obj = null;
        try {
            // org.json's get throws JSONException when the key is absent, which becomes null here
            // and thus a failed response.
            obj = result.json.get("result");
        } catch (JSONException ignored) {}
        return obj;
    }

    ServerResponse(Object data) {
        result = new com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper(data);
        success = getResult() != null;
    }
}
