/*
 * Player identity plus a VIP flag. Here "isVip" sits beside id and name, not inside a nested
 * membership object as in PlayerInfo.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class VipPlayer extends PlayerIdentity {

    public final boolean vip;

    public VipPlayer(JsonObjectWrapper jsonPlayer) {
        super(jsonPlayer);
        this.vip = jsonPlayer.getBoolean("isVip");
        jsonPlayer.getString("gender");
    }

}
