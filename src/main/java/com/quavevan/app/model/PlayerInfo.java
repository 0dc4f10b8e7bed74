/*
 * Adds the picture number, an avatar flag and membership flags, read from a player JSON object, to
 * the identity.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class PlayerInfo extends PlayerIdentity {

    public final int picNum;
    public final boolean hasAvatar;
    public final boolean vip;
    public final boolean fullAccess;

    public PlayerInfo(JsonObjectWrapper jsonPlayer) {
        super(jsonPlayer);
        this.picNum = jsonPlayer.getInt("picNum");
        // An odd picNum means an avatar: 3 gives true, 4 gives false. A missing picNum reads as
        // -1, and -1 % 2 is -1, so it gives false.
        this.hasAvatar = picNum % 2 == 1;
        JsonObjectWrapper membership = jsonPlayer.getObject("membership");
        this.vip = membership.getBoolean("isVip");
        this.fullAccess = membership.getBoolean("isFullAccess");
    }

}
