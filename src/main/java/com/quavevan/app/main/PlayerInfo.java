/*
 * Wraps a logged-in player's profile together with its access rights and the numeric id given at
 * login. The access object is built once from the profile's membership, and the user type flag
 * comes from the profile's sound field. Two JSON forms are offered: a short summary, and a full
 * record that adds the sound, picture, team, membership and the two ids.
 */
package com.quavevan.app.main;

import app.user.access.UserAccess;
import com.quavevan.app.model.PlayerProfile;
import org.json.JSONException;
import org.json.JSONObject;

public class PlayerInfo implements PlayerSource {

    public final PlayerProfile profile;
    public final UserAccess membership;
    public final boolean userTypeFlag;
    private final int luId;

    PlayerInfo(PlayerProfile profile, int luId) {
        this.profile = profile;
        this.luId = luId;
        this.membership = new UserAccess(profile.membership);
        // Needs a non-null sound, and is true only for exactly "U".
        this.userTypeFlag = profile.sound.equals("U");
    }

    @Override
    public boolean isSameId(int id) {
        return id == profile.id;
    }

    @Override
    public boolean isVip() {
        return membership.vip;
    }

    @Override
    public JSONObject toJsonSummary() {
        JSONObject json = new JSONObject();
        try {
            json.put("id", profile.id);
            json.put("name", profile.name);
            json.put("gender", profile.gender);
            json.put("isVip", membership.vip);
        } catch (JSONException e) {
            // A failed put is only logged, and the partly filled object is still returned.
            e.printStackTrace();
        }
        return json;
    }

    @Override
    public int getId() {
        return profile.id;
    }

    @Override
    public String getName() {
        return profile.name;
    }

    @Override
    public boolean isUserType() {
        return userTypeFlag;
    }

    /**
     * The value the buy-coins page is opened with (hashed by the navigator): the account id.
     */
    public int getBuyCoinsData() {
        return profile.id;
    }

    public JSONObject toJson() {
        JSONObject json = new JSONObject();

        try {
            json.put("id", profile.id);
            json.put("name", profile.name);
            json.put("sound", profile.sound);
            json.put("picNum", profile.picNum);
            json.put("gender", profile.gender);
            json.put("team", profile.team.json);
            json.put("membership", membership.toJson());
            // The id given at login, not the profile id.
            json.put("luid", luId);
            // Every full record carries a fixed client id of 2.
            json.put("gameClientId", 2);
        } catch (JSONException e) {
            e.printStackTrace();
        }

        return json;
    }

}
