/*
 * Adds nothing to SummarySeat: the constructor passes each argument through unchanged, and
 * NorthSeat and SouthSeat extend it.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;

abstract class AnimatedSeat extends SummarySeat {

    AnimatedSeat(SeatPosition seatPosition, int seatIndex, TableScreen tableScreen, GameHost mainScreen, float scale) {
        super(seatPosition, seatIndex, tableScreen, mainScreen, scale);
    }
}
