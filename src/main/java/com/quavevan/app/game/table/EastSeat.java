package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.game.board.BoardScene.BoardConfig;

class EastSeat extends OffsetSeat {

    EastSeat(int seatIndex, BoardConfig boardConfig, TableScreen tableScreen, GameHost mainScreen) {
        super(SeatPosition.RIGHT, seatIndex, boardConfig, tableScreen, mainScreen);
    }

    @Override
    void animateSummary() {
        // Collapsing shifts the seat right by distanceScale * maxOffset, for example 2 * 10 = 20.
        // Expanding returns it to its laid-out place.
        seatView.animate()
                .translationX(this.distanceScale * (isExpanded() ? maxOffset : 0))
                .setDuration(250)
                .setListener(animationListener);
    }
}
