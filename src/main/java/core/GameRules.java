package core;

/**
 * Board rules taken from the screen: whether hands sit at fixed spots around a full-size board,
 * and the scale of the four-ended slot layout.
 */
public class GameRules {

    public final boolean offscreenTiles;
    public final float layoutType;

    public GameRules(boolean offscreenTiles, float layoutType) {
        this.offscreenTiles = offscreenTiles;
        this.layoutType = layoutType;
    }
}
