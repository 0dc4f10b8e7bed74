/*
 * Pass-variant rule services whose move rule is fixed at construction: split200 when isSplit,
 * otherwise split100.
 */
package app.game.round;

public class FixedPhaseRules extends PassRoundEngine.PassRuleSet {
    private final MoveRule phase;

    public FixedPhaseRules(boolean isSplit) {
        phase = isSplit? GameRules.split200Rule : GameRules.split100Rule;
    }

    @Override
    public MoveRule getMoveRule() {
        return phase;
    }
}
