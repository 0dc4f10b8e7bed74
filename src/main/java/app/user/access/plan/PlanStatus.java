package app.user.access.plan;

public class PlanStatus extends PlanCode {
    public final boolean active;
    public final boolean locked;
    public final boolean restricted;
    /** A game whose disconnected players have all run out of time ends early (tourneys have no robots to take over). */
    public final boolean canEndEarly;
    /** Only a two-end board ends on a key card, so the French (four-end) game has none. */
    public final boolean keyCardEnabled;
    /** Tourney and team-event lounges keep idle users, who wait there to be seated. */
    public final boolean idlingAllowed;

    public PlanStatus(String planCode, boolean active, boolean locked) {
        super(planCode);
        this.active = active;
        this.locked = locked;
        // pending is set by PlanCode: closed but not a trial plan.
        this.restricted = locked || pending;
        this.canEndEarly = trialPlan;
        this.keyCardEnabled = !free;
        this.idlingAllowed = trialPlan || closed;
    }
}
