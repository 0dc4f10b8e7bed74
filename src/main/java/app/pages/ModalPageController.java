package app.pages;

import app.session.ExtendedSessionFactory;
import app.session.Session;
import app.game.player.PlayerFactory;
import app.game.round.RoundControllerFactory;
import app.user.access.plan.PlanStatus;
import com.quavevan.app.main.UiThreadRunner;
import app.util.TickScheduler;

public class ModalPageController extends PageController {
	private final ExtendedSessionFactory factory2;
	private final ModalOptions options;

	public ModalPageController(PlanStatus settings, ExtendedSessionFactory factory, TickScheduler.Scheduler listener, RoundControllerFactory pageOptions, PlayerFactory repository, UiThreadRunner activity, ModalOptions options) {
		// The base factory is null, and the base method that would use it is overridden, so it is
		// never called. Sessions here are always enabled.
		super(settings, null, listener, true, pageOptions, repository, activity);

		this.factory2 = factory;
		this.options = options;
	}

	@Override
	Session createSession() {
		// The modal flags are read again for each new session, so a change in the options affects
		// only later sessions.
		return factory2.createSession(settings, slots.getPages(), listener, pageOptions, repository, activity, options.isDismissable(), options.isExpired());
	}

	public interface ModalOptions {
		boolean isDismissable();
		boolean isExpired();
	}
}
