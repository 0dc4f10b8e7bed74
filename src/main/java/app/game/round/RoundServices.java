/*
 * Bundles the move rule, card placer, card filter and turn action used by a round.
 */
package app.game.round;

public interface RoundServices {

   MoveRule getMoveRule();

   CardPlacer getCardPlacer();

   CardFilter getCardFilter();

   TurnAction getTurnAction();

}
