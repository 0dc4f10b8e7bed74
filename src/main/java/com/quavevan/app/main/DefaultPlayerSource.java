/*
 * Answers player queries from the fixed Player.PLAYER_ONE constant. The id check, id and name come
 * from it, while isVip and isUserType return false and toJsonSummary returns null.
 */
package com.quavevan.app.main;

import com.quavevan.app.Player;
import org.json.JSONObject;

class DefaultPlayerSource implements PlayerSource {

    /**
     * Every method reads this one constant, so each instance describes the same player.
     */
    private final Player player = Player.PLAYER_ONE;

    @Override
    public boolean isSameId(int i) {
        return i == player.id;
    }

    @Override
    public int getId() {
        return player.id;
    }

    @Override
    public String getName() {
        return player.name;
    }

    @Override
    public boolean isVip() {
        return false;
    }

    @Override
    public JSONObject toJsonSummary() {
        return null;
    }

    @Override
    public boolean isUserType() {
        return false;
    }
}
