/*
 * Package-private base holding the id and name shared by PlayerInfo and VipPlayer.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

class PlayerIdentity {

    public final int id;
    public final String name;

    PlayerIdentity(JsonObjectWrapper jsonPlayer) {
        this.id = jsonPlayer.getInt("id");
        this.name = jsonPlayer.getString("name");
    }

}
