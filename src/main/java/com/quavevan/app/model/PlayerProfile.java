/*
 * Full player profile read field by field from one JSON object, including nested membership and
 * team objects. Missing ints become -1, missing strings null and missing booleans false, following
 * JsonObjectWrapper's defaults.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class PlayerProfile {

    public final int id;
    public final String name;
    public final String sound;
    public final int picNum;
    public final String gender;
    public final Membership membership;
    public final Team team;
    public final boolean freeForAll;
    public final boolean blackOut;

    public PlayerProfile(JsonObjectWrapper jsonPlayer) {
        this.id = jsonPlayer.getInt("id");
        this.name = jsonPlayer.getString("name");
        this.sound = jsonPlayer.getString("sound");
        this.picNum = jsonPlayer.getInt("picNum");
        this.gender = jsonPlayer.getString("gender");
        // Requires "membership" and "team" to be present, because both nested constructors read
        // from the returned wrapper, which is null for a missing key.
        this.membership = new Membership(jsonPlayer.getObject("membership"));
        this.team = new Team(jsonPlayer.getObject("team"));
        this.freeForAll = jsonPlayer.getBoolean("isFreeForAll");
        this.blackOut = jsonPlayer.getBoolean("isBlackOut");
    }

}
