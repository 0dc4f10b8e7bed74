/*
 * Holds one position's current page and a pending page; assigning or releasing the pending page
 * notifies the owning SlotManager.
 */
package app.pages;

import com.quavevan.app.Player;

public class PageSlot {
	public final int index;
	private final SlotManager owner;

	private Player page;
	private Player pendingPage;

	PageSlot(int index, SlotManager owner) {
		this.index = index;
		this.owner = owner;

		page = null;
		pendingPage = null;
	}

	void commitPending() {
		// Copies pending into current even when pending is null, which empties the slot.
		page = pendingPage;
	}

	public void setPending(Player pendingPage) {
		// Writes the current page, not the pending one, and only while no pending page is held.
		if (!hasPending()) page = pendingPage;
	}

	Player getCurrent() {
		return page;
	}

	Player getPending() {
		return pendingPage;
	}

	public int getPageId() {
		return hasPending() ? pendingPage.id : hasCurrent() ? getCurrent().id : 0;
	}

	public String getPageName() {
		return hasPending() ? pendingPage.name : hasCurrent() ? getCurrent().name : "";
	}

	boolean canAccept(Player variant) {
		if (hasPending()) return false;
		// Example: with current id 7, a page with id 7 is accepted and id 9 rejected; an empty
		// slot accepts any page.
		return !hasCurrent() || hasCurrent() && variant.id == page.id;
	}

	boolean hasCurrent() {
		return page != null;
	}

	public boolean hasPending() { return pendingPage != null; }

	boolean tryAssign(Player pendingPage) {
		if (canAccept(pendingPage)) {
			this.pendingPage = pendingPage;

			// Listeners are told now; the page becomes current only on commitPending()
			notifySlot(pendingPage, true);

			return true;
		} else { return false; }
	}

	void release() {
		notifySlot(pendingPage, false);
		pendingPage = null;
	}

	void notifySlot(Player pendingPage, boolean isInChangeQueue) {
		// Both arguments are ignored; listeners get only this slot and read its state.
		owner.notifyListeners(this);
	}

	void clearCurrent() {
		page = null;
	}
}
