/*
 * State for a user seated at a lobby table before its game starts. onGameCreated moves it into the
 * player state at the same table and seat. A leave-table broadcast for this player returns it to
 * the not-on-table lobby state, unless a lounge exit is underway.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

class InLobbyWaitingForGameOnTableState extends InLobbyBaseState {
        private static final MethodInvoker invoker = new MethodInvoker(InLobbyWaitingForGameOnTableState.class);
        /**
         * Set by leaveLounge so that, while the exit acknowledgement is pending, leave-table
         * broadcasts do not also push this state back to the lobby state.
         */
        private boolean exiting = false;

        InLobbyWaitingForGameOnTableState(GameServer machine, Lounge lounge, Object userInfo, Table table, int seatNum) {
            super(machine, lounge, userInfo, table, seatNum, invoker);
        }

        @Override
        public void leaveLounge() {
            this.exiting = true;
            exitLounge();
        }

        @Override
        public void leaveTable() {
            this.machine.connection.client.emit("GameTableMessage", "LEAVE_TABLE_REQUEST", this.lounge.code, this.table.index);
        }

        @Keep
        public void onIdlingInLobby() {
        }

        @Keep
        public void onGameCreated() {
            // The null payload means no table data is applied on entry; the table and seat carry
            // over from this state.
            this.machine.setState(new OnTableAsPlayerState(this.machine, this.lounge, this.table, this.seat, null));
        }

        @Override
        @Keep
        public void onLeaveTable(int tableIndex, int seatNum) {
            super.onLeaveTable(tableIndex, seatNum);
            if (!this.exiting && this.machine.app.getPlayer().isSameId(seatNum)) {
                this.machine.setState(new InLobbyNotOnTableState(this.machine, this.lounge, null));
            }
        }
    }
