/*
 * Collects pages into a SlotManager and opens a game session once every slot holds a pending page.
 * It then forwards page selections, removals and updates to that session's current state. While a
 * session is current, game start commits pending pages, game end clears current ones, and an early
 * end closes the session.
 */
package app.pages;

import app.session.Session;
import app.session.SessionFactory;
import app.domino.events.GameEvents;
import app.game.player.PlayerFactory;
import app.game.round.RoundControllerFactory;
import app.user.access.plan.PlanStatus;
import com.quavevan.app.Player;
import com.quavevan.app.main.UiThreadRunner;
import events.ListenerSet;
import app.util.TickScheduler;

public class PageController extends ListenerSet<PageController.SessionListener> implements GameEvents.GameListener {
	final PlanStatus settings;
	final TickScheduler.Scheduler scheduler;
	final boolean enabled;
	final RoundControllerFactory controllerFactory;
	final PlayerFactory playerFactory;
	final UiThreadRunner uiRunner;

	private final SessionFactory factory;

	public final SlotManager slots;
	private Session current;

	public PageController(PlanStatus settings, SessionFactory factory, TickScheduler.Scheduler scheduler, boolean enabled, RoundControllerFactory controllerFactory, PlayerFactory playerFactory, UiThreadRunner uiRunner) {
		this.settings = settings;
		this.factory = factory;
		this.scheduler = scheduler;
		this.enabled = enabled;
		this.controllerFactory = controllerFactory;
		this.playerFactory = playerFactory;
		this.uiRunner = uiRunner;

		// The plan tier sets the number of slots.
		this.slots = new SlotManager(settings.tier);

		this.current = null;
	}

	/**
	 * Open notifications, with the session this call opened, are posted to the UI thread, while
	 * close notifies on the calling thread.
	 */
	private void open() {
		final Session opened = current = createSession();
		// Added here and removed only in close, so game callbacks arrive only while this session
		// is current.
		current.events.listeners.gameListeners.addListener(this);
		uiRunner.runOnUiThread(new Runnable() {
			@Override
			public void run() {
				for (SessionListener listener : listeners) {
					listener.onSessionOpened(opened);
				}
			}
		});
	}

	private void close(boolean clearSlots) {
		Session session = current;
		session.events.listeners.gameListeners.removeListener(this);
		// Current is nulled before listeners run, so during onSessionClosed getSession returns
		// null and hasSession is false.
		this.current = null;
		if (clearSlots) clearSlots();
		for (SessionListener listener : listeners) {
			listener.onSessionClosed(session);
		}
	}

	private app.game.player.Player findPage(int slotId) {
		// The argument is matched against current page ids by positionOf, whose 1-based result, or
		// 0 when none matches, indexes the session queue.
		return current.queue.getPlayer(slots.positionOf(slotId));
	}

	private void clearSlots() {
		slots.clear();
	}

	Session createSession() {
		return factory.createSession(settings, slots.getPages(), scheduler, enabled, controllerFactory, playerFactory, uiRunner);
	}

	public void selectPage(int slotId) {
		slots.releaseSlot(slotId);
		if (isSessionActive()) {
			current.tracker.getCurrentState().update(findPage(slotId));
		} else if (hasSession()) {
			// An inactive session is closed without clearing slots, so their current pages stay.
			close(false);
		}
	}

	public Session getSession() {
		return current;
	}

	boolean hasSession() {
		return current != null;
	}

	boolean needsRefresh() {
		// Example: a session whose controller state has passed needs a refresh only under a
		// restricted plan; one that has not passed always does.
		return hasSession() && (!isSessionActive() || settings.restricted);
	}

	boolean isSessionActive() {
		return hasSession() && current.controller.state.isPassed();
	}

	public boolean tryAddPage(Player page, int slotId) {
		boolean success = slots.tryAdd(page, slotId);
		// Opens when the slots are all pending and no session exists, which can also happen after
		// a failed add if they were already full.
		if (slots.allOccupied() && !hasSession()) open();
		return success;
	}

	public void removePage(int slotId, boolean select) {
		slots.releaseSlot(slotId);
		if (hasSession()) {
			if (needsRefresh()) {
				// Whether the session was active decides whether close also clears current pages:
				// active under a restricted plan clears them, inactive keeps them.
				boolean reopen = isSessionActive();
				close(reopen);
			} else {
				current.tracker.getCurrentState().finish(findPage(slotId), select);
			}
		}
	}

	public void updatePage(Player page, int slotId) {
		if (slots.assign(page, slotId)) {
			if (isSessionActive()) {
				current.tracker.getCurrentState().setPlayerResult(findPage(page.id), page);
			}
		}
	}

	@Override
	public void onGameStarted() {
		slots.refresh();
	}

	@Override
	public void onGameEnded(boolean hasWinner, int round, app.game.player.Player[] players, app.game.player.Player winner) {
		// The end of a game wipes the current pages but leaves the pending ones.
		clearSlots();
	}

	@Override
	public void onGameEndedEarly() {
		close(true);
	}

	public interface SessionListener {
		void onSessionOpened(Session session);
		void onSessionClosed(Session session);
	}
}
