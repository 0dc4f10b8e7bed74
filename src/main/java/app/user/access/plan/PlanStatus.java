package app.user.access.plan;

public class PlanStatus extends PlanCode {
    public final boolean active;
    public final boolean locked;
    public final boolean restricted;

    public PlanStatus(String planCode, boolean active, boolean locked) {
        super(planCode);
        this.active = active;
        this.locked = locked;
        // pending is set by PlanCode: closed but not a trial plan.
        this.restricted = locked || pending;
    }
}
