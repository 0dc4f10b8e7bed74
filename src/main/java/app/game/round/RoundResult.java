/*
 * Immutable snapshot of how the last round ended, kept by the engine so that saved state reports
 * it under roundEnded. The two factories fix the valid combinations. blocked builds a tie with
 * winner 0 and isKey false; scored builds a non-tie carrying the given blocked flag, winner seat
 * and first-trial flag.
 */
package app.game.round;

import com.quavevan.app.model.json.JsonArrays;
import org.json.JSONObject;

class RoundResult {
    private final boolean isBlocked;
    private final boolean isTie;
    private final String[][] hands;
    private final int winner;
    private final boolean isKey;

    private RoundResult(boolean isBlocked, boolean isTie, String[][] hands, int winner, boolean isKey) {
        this.isBlocked = isBlocked;
        this.isTie = isTie;
        this.hands = hands;
        this.winner = winner;
        this.isKey = isKey;
    }

    static RoundResult blocked(String[][] hands) {
        return new RoundResult(true, true, hands, 0, false);
    }

    static RoundResult scored(boolean isBlocked, String[][] hands, int winner, boolean isKey) {
        return new RoundResult(isBlocked, false, hands, winner, isKey);
    }

    JSONObject toJson() {
        JSONObject json = new JSONObject();
        // Any exception is printed and swallowed, so the object returned may hold only the keys
        // written before it.
        try {
            json.put("isBlocked", isBlocked);
            json.put("isTie", isTie);
            json.put("hands", JsonArrays.stringMatrixToJsonArray(hands));
            json.put("winner", winner);
            json.put("isKey", isKey);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
