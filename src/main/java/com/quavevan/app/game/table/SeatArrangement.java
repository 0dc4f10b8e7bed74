/*
 * Rotates the table around the local seat offset, mapping between absolute seat numbers and
 * listener slots, and passes refresh and apply calls to every listener.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;
import app.session.Session;

abstract class SeatArrangement implements TableListenerSource {

    final int seatOffset;

    SeatArrangement(GameHost game) {
        seatOffset = game.getAppState().getGameManager().getState().seat;
    }

    public TableListener listenerAt(int index) {
        // With offset 2, index 1 becomes -1 and wraps to slot 3.
        index -= seatOffset;
        if (index < 0) {
            index += 4;
        }
        return getListeners()[index];
    }

    int seatIndexFor(SeatPosition position) {
        int rawIndex = seatOffset + position.index;
        // With offset 2, LEFT (3) gives 5, which wraps to seat 1.
        if (rawIndex > 4) {
            rawIndex -= 4;
        }
        return rawIndex;
    }

    public void refreshAll(Session session) {
        TableListener[] listeners = getListeners();
        for (TableListener listener : listeners) {
            listener.refreshState(session);
        }
    }

    public void applyAll(Session session) {
        TableListener[] listeners = getListeners();
        for (TableListener listener : listeners) {
            listener.applyState(session);
        }
    }
}
