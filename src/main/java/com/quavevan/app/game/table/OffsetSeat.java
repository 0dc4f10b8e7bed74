/*
 * Base for the side seats. The collapse distance maxOffset is 101 minus the board layout width,
 * floored at 0, so width 80 gives 21 and width 120 gives 0; the constructor then collapses the
 * seat.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.game.board.BoardScene.BoardConfig;

abstract class OffsetSeat extends SummarySeat {

    final float maxOffset;

    OffsetSeat(SeatPosition seatPosition, int seatIndex, BoardConfig boardConfig, TableScreen tableScreen, GameHost mainScreen) {
        super(seatPosition, seatIndex, tableScreen, mainScreen, boardConfig.settings.density);
        float westShiftOffset = 100.0f - boardConfig.layout.size.x + 1.0f;
        this.maxOffset = westShiftOffset < 0 ? 0 : westShiftOffset;
        toggleSummary();
    }
}
