/*
 * Keeps a fixed array of PageSlot positions numbered from 1 and looks pages up by id. Pending ids
 * drive adding and releasing, while current ids drive positionOf. commitAll moves every pending
 * page into current, and clearing empties only current pages.
 */
package app.pages;

import com.quavevan.app.Player;
import events.ListenerSet;

public class SlotManager extends ListenerSet<SlotManager.SlotListener> {
	private final PageSlot[] slots;

	SlotManager(int slotCount) {
		slots = new PageSlot[slotCount];
		for (int i = 0; i < slotCount; i++) {
			// Slot index is position plus one, matching getSlot and positionOf.
			slots[i] = new PageSlot(i + 1, this);
		}
	}

	private PageSlot findSlotById(int id) {
		for (int i = 0; i < slots.length; i++) {
			PageSlot slot = slots[i];
			if (slot.hasPending() && slot.getPending().id == id)
				return slot;
		}
		return null;
	}

	private boolean hasSlot(int id) {
		return findSlotById(id) != null;
	}

	private boolean assignSlot(Player page, int index) {
		return getSlot(index).tryAssign(page);
	}

	boolean allOccupied() {
		for (PageSlot slot : slots) {
			// With zero slots this returns true.
			if (!slot.hasPending()) return false;
		}
		return true;
	}

	public void commitAll() {
		for (PageSlot slot : slots) {
			slot.commitPending();
		}
	}

	// 1-based position of the slot whose current page has this id, or 0
	int positionOf(int id) {
		for (int i = 0; i < slots.length; i++) {
			PageSlot p = slots[i];
			if (p.hasCurrent() && p.getCurrent().id == id) {
				return i + 1;
			}
		}

		return 0;
	}

	public PageSlot getSlot(int index) {
		// Valid indices run from 1 to the slot count; a larger index returns null and 0 or below
		// throws ArrayIndexOutOfBoundsException.
		return index <= slots.length ? slots[index - 1] : null;
	}

	Player[] getPages() {
		Player[] arr = new Player[slots.length];
		for (PageSlot p : slots) {
			// Entries follow slot order and hold pending pages, null where a slot has none.
			arr[p.index - 1] = p.getPending();
		}
		return arr;
	}

	public PageSlot[] getSlots() {
		PageSlot[] slotsCopy = new PageSlot[slots.length];
		int i = 0;
		for (PageSlot p : slots) {
			// A new array but the same PageSlot objects, so changes to slots are shared.
			slotsCopy[i++] = p;
		}
		return slotsCopy;
	}

	boolean tryAdd(Player page, int index) {
		// A page already pending in any slot is refused, so through this path one id is pending at
		// most once.
		if (!hasSlot(page.id)) {
			return assignSlot(page, index);
		} else {
			return false;
		}
	}

	void releaseSlot(int id) {
		PageSlot slot = findSlotById(id);
		if (slot != null) {
			slot.release();
		}
	}

	void clear() {
		clearAllSlots();
	}

	boolean assign(Player page, int index) {
		return assignSlot(page, index);
	}

	void notifyListeners(PageSlot slot) {
		for (SlotListener listener : listeners) {
			listener.onSlotChanged(slot);
		}
	}

	public void clearAllSlots() {
		for (PageSlot slot : slots) {
			slot.clearCurrent();
		}
	}

	void refresh() {
		commitAll();
	}

	public interface SlotListener {
		void onSlotChanged(PageSlot slot);
	}
}
