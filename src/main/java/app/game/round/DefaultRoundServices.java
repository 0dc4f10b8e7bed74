/*
 * Supplies the round services chosen from a plan status: a score placer, a move rule, the shared
 * MixedKindRule filter, and a ForcedPlayTurnAction owned by each instance.
 */
package app.game.round;

import app.user.access.plan.PlanStatus;

public class DefaultRoundServices implements RoundServices {

   private final MoveRule rule;
   private final CardPlacer placer;
   private final TurnAction turnAction = new ForcedPlayTurnAction();

   @Override
   public MoveRule getMoveRule() {
      return rule;
   }

   @Override
   public CardPlacer getCardPlacer() {
      return placer;
   }

   @Override
   public CardFilter getCardFilter() {
      return MixedKindRule.INSTANCE;
   }

   @Override
   public TurnAction getTurnAction() {
      return turnAction;
   }

   public DefaultRoundServices(PlanStatus status) {
      this(status, null);
   }

   /**
    * Trial or premium plans get PassPenaltyAwarder and others get PlaceCardAction. A null rule
    * becomes sum25Rule for premium and openRule otherwise.
    */
   public DefaultRoundServices(PlanStatus status, MoveRule rule) {
      this.placer = status.trialPlan || status.premium ? PassPenaltyAwarder.INSTANCE : PlaceCardAction.INSTANCE;
      if (rule == null) {
         if (!status.premium) {
            rule = GameRules.openRule;
         } else {
            rule = GameRules.sum25Rule;
         }
      }
      this.rule = rule;
   }

}
