/*
 * Top seat: its constructor toggles once, so it starts collapsed. Collapsing slides it up by 75 *
 * distanceScale, e.g. 150 at scale 2, and expanding slides it back to 0.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;

class NorthSeat extends AnimatedSeat {

    NorthSeat(int seatIndex, TableScreen tableScreen, GameHost mainScreen, float scale) {
        super(SeatPosition.TOP, seatIndex, tableScreen, mainScreen, scale);
        toggleSummary();
    }

    @Override
    void animateSummary() {
        seatView.animate()
                .translationY(distanceScale * (isExpanded() ? -75 : 0))
                .setDuration(250)
                .setListener(animationListener);
    }
}
