/*
 * Left seat on wide boards: it collapses in the OffsetSeat constructor, sliding left by
 * distanceScale * maxOffset, and expanding returns it to translationX 0.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.game.board.BoardScene.BoardConfig;

class WestSeat extends OffsetSeat {
    WestSeat(int seatIndex, BoardConfig boardConfig, TableScreen tableScreen, GameHost mainScreen) {
        super(SeatPosition.LEFT, seatIndex, boardConfig, tableScreen, mainScreen);
    }

    @Override
    void animateSummary() {
        // Mirror of EastSeat: collapsing shifts the seat left, for example -2 * 10 =
        // -20.
        seatView.animate()
                .translationX(this.distanceScale * (isExpanded() ? -maxOffset : 0))
                .setDuration(250)
                .setListener(animationListener);
    }
}
