/*
 * Builds the four seat listeners in the order south, right, top, left, so each slot's index
 * matches SeatPosition.index, and gives each its absolute seat number from seatIndexFor. Narrow
 * boards use PlayerSeat in every slot. Wide boards use the sliding EastSeat and WestSeat on the
 * sides, and the top and bottom slots depend on spectator mode and plan.
 */
package com.quavevan.app.game.table;

import com.quavevan.app.main.GameHost;
import com.quavevan.app.view.game.board.BoardScene.BoardConfig;
import app.user.access.plan.PlanStatus;

/**
 * Responsible for managing the portions of the UI that depend on the seat
 * position(s) of the player(s)
 * Also tracks the state of the current session,
 * in order to apply updates when needed.
 */
public class TableSeatLayout extends SeatArrangement implements TableListenerSource {

    private final TableListener[] seats;

    TableSeatLayout(BoardConfig boardConfig, TableScreen tableScreen, GameHost mainScreen) {
        super(mainScreen);

        boolean flipped = mainScreen.getAppState().getGameManager().getState().spectator;
        PlanStatus planStatus = mainScreen.getAppState().getGameType();

        TableListener southSeat;
        // The bottom seat becomes a sliding summary only for a spectator on a wide board;
        // otherwise it is a PlayerSeat.
        if (flipped && boardConfig.settings.isWide) {
            SeatPosition position = SeatPosition.BOTTOM;
            southSeat = new SouthSeat(seatIndexFor(position), tableScreen, mainScreen, boardConfig.settings.density);
        } else {
            southSeat = new PlayerSeat(SeatPosition.BOTTOM, seatIndexFor(SeatPosition.BOTTOM), boardConfig.settings, tableScreen, mainScreen);
        }

        TableListener rightSeat;
        if (!boardConfig.settings.isWide) {
            rightSeat = new PlayerSeat(SeatPosition.RIGHT, seatIndexFor(SeatPosition.RIGHT), boardConfig.settings, tableScreen, mainScreen);
        } else {
            rightSeat = new EastSeat(seatIndexFor(SeatPosition.RIGHT), boardConfig, tableScreen, mainScreen);
        }

        TableListener topSeat;
        // Top is a PlayerSeat on narrow boards or for a non-spectator on a limited plan; a
        // spectator on a wide board always gets a NorthSeat.
        if (!boardConfig.settings.isWide || (planStatus.limited && !flipped)) {
            topSeat = new PlayerSeat(SeatPosition.TOP, seatIndexFor(SeatPosition.TOP), boardConfig.settings, tableScreen, mainScreen);
        } else {
            topSeat = new NorthSeat(seatIndexFor(SeatPosition.TOP), tableScreen, mainScreen, boardConfig.settings.density);
        }

        TableListener leftSeat;
        if (!boardConfig.settings.isWide) {
            leftSeat = new PlayerSeat(SeatPosition.LEFT, seatIndexFor(SeatPosition.LEFT), boardConfig.settings, tableScreen, mainScreen);
        } else {
            leftSeat = new WestSeat(seatIndexFor(SeatPosition.LEFT), boardConfig, tableScreen, mainScreen);
        }

        // listenerAt indexes this array, so this order must follow the SeatPosition indices.
        this.seats = new TableListener[]{
                southSeat, rightSeat, topSeat, leftSeat
        };
    }

    @Override
    public TableListener[] getListeners() {
        return seats;
    }
}
