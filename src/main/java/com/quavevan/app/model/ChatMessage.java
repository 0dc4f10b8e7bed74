/*
 * Chat message model. The constructor reads a received JSON object into a sender and text, and
 * toJson builds the outgoing form with the same "from" and "message" keys.
 */
package com.quavevan.app.model;

import com.quavevan.app.main.PlayerSource;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

import org.json.JSONException;
import org.json.JSONObject;

public class ChatMessage {

    public final VipPlayer sender;
    public final String message;

    public ChatMessage(Object jsonMessage) {
        JsonObjectWrapper json = new JsonObjectWrapper(jsonMessage);
        this.sender = new VipPlayer(json.getObject("from"));
        this.message = json.getString("message");
    }

    public static JSONObject toJson(PlayerSource from, String message) {
        JSONObject json = new JSONObject();
        try {
            json.put("from", from.toJsonSummary());
            json.put("message", message);
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return json;
    }

}
