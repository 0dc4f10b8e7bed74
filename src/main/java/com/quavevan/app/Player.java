/*
 * Holds a player's id, name and full-access flag, taken from a PlayerInfo built from a JSON
 * object. The four shared placeholder players, ids 1 to 4, are built from generated JSON text that
 * sets picture number 0 and no VIP or full access.
 */
package com.quavevan.app;

import com.quavevan.app.model.PlayerInfo;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class Player {

    public static final Player PLAYER_ONE = new Player(1);
    public static final Player PLAYER_TWO = new Player(2);
    public static final Player PLAYER_THREE = new Player(3);
    public static final Player PLAYER_FOUR = new Player(4);

    public final PlayerInfo info;

    public final int id;
    public final String name;
    public final boolean fullAccess;

    /**
     * For playerId 3 the generated text yields id 3 and name "Player 3".
     */
    private Player(int playerId) {
        this(JsonObjectWrapper.parse("{id: " + playerId + ", name: 'Player " + playerId
                + "', picNum: 0, membership: {isVip: false, isFullAccess: false}" + "}"));
    }

    public Player(JsonObjectWrapper jsonPlayer) {
        this.info = new PlayerInfo(jsonPlayer);
        this.id = info.id;
        this.name = info.name;
        this.fullAccess = info.fullAccess;
    }

    public void reset() {}

}
