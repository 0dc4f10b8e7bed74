/*
 * Keeps a reference to a team's underlying JSONObject rather than copying its fields into this
 * class.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

import org.json.JSONObject;

public class Team {

    public final JSONObject json;

    Team(JsonObjectWrapper jsonTeam) {
        this.json = jsonTeam.json;
        Integer.toString(jsonTeam.getInt("id"));
        jsonTeam.getString("shortname");
    }

}
