/*
 * Immutable log entry for one turn, written into the engine's saved turns array.
 */
package app.game.round;

import com.quavevan.app.model.json.JsonObjects;
import org.json.JSONObject;

class TurnRecord {
	public final int turn;
	public final int player;
	public final boolean isPass;
	public final String dom;
	public final int side;

    /**
     * Passes carry a null dom and side -1; plays carry the tile's text and the side chosen for it.
     */
    TurnRecord (int turn, int player, boolean isPass, String dom, int side) {
		this.turn = turn;
		this.player = player;
		this.isPass = isPass;
		this.dom = dom;
		this.side = side;
	}

	JSONObject toJson() {
		JsonObjects.KeyValue[] params = new JsonObjects.KeyValue[] {
				new JsonObjects.KeyValue("turn", turn),
				new JsonObjects.KeyValue("player", player),
				new JsonObjects.KeyValue("isPass", isPass),
				new JsonObjects.KeyValue("dom", dom),
				new JsonObjects.KeyValue("side", side)
		};
		return JsonObjects.toJsonObject(params);
	}
}
