/*
 * Creates sessions through an ExtendedSessionFactory instead of the base factory, passing two
 * extra flags from ModalOptions. The flags are read again each time a session is created, so
 * changes to the options apply to the next session.
 */
package app.pages;

import app.session.ExtendedSessionFactory;
import app.session.Session;
import app.game.player.PlayerFactory;
import app.game.round.RoundControllerFactory;
import app.user.access.plan.PlanStatus;
import com.quavevan.app.main.UiThreadRunner;
import app.util.TickScheduler;

public class ModalPageController extends PageController {
	private final ExtendedSessionFactory extendedFactory;
	private final ModalOptions options;

	public ModalPageController(PlanStatus settings, ExtendedSessionFactory factory, TickScheduler.Scheduler scheduler, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner, ModalOptions options) {
		// The base factory is passed as null, so every session must come from the createSession
		// override below.
		super(settings, null, scheduler, true, controllerFactory, playerFactory, uiRunner);

		this.extendedFactory = factory;
		this.options = options;
	}

	@Override
	Session createSession() {
		return extendedFactory.createSession(settings, slots.getPages(), scheduler, controllerFactory, playerFactory, uiRunner, options.isDismissable(), options.isExpired());
	}

	public interface ModalOptions {
		boolean isDismissable();
		boolean isExpired();
	}
}
