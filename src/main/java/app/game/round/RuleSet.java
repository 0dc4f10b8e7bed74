/*
 * Default round services, shared through DEFAULT: the open move rule, the PlaceCardAction placer,
 * the multiple-cards filter and the skip turn action. Subclasses override single services.
 */
package app.game.round;

public class RuleSet implements RoundServices {
    public static final RuleSet DEFAULT = new RuleSet();

    RuleSet() { }

    @Override
    public MoveRule getMoveRule() {
        return GameRules.openRule;
    }

    @Override
    public CardPlacer getCardPlacer() {
        return PlaceCardAction.INSTANCE;
    }

    @Override
    public CardFilter getCardFilter() {
        return MultipleCardsRule.INSTANCE;
    }

    @Override
    public TurnAction getTurnAction() {
        return SkipTurnAction.INSTANCE;
    }
}
