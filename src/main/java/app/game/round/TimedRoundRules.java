/*
 * Picks the move rule from the plan: sum10 when closed; otherwise ten if set and expired, six if
 * set, match if random, else six.
 */
package app.game.round;

import app.user.access.plan.PlanStatus;

public class TimedRoundRules extends DefaultRoundServices {
    public TimedRoundRules(PlanStatus config, boolean set, boolean random) {
        super(config, !config.closed ? ((set? (config.expired? GameRules.tenRule :
                GameRules.sixRule) : (random? GameRules.matchRule : GameRules.sixRule))) : GameRules.sum10Rule);
    }
}
