/*
 * Singleton variant of RuleSet that swaps in the six move rule and the PassPenaltyAwarder placer,
 * keeping the other services.
 */
package app.game.round;

public class AlternateRuleSet extends RuleSet {
    public static final AlternateRuleSet INSTANCE = new AlternateRuleSet();

    private AlternateRuleSet() { }

    @Override
    public MoveRule getMoveRule() {
        return GameRules.sixRule;
    }

    @Override
    public CardPlacer getCardPlacer() {
        return PassPenaltyAwarder.INSTANCE;
    }
}
