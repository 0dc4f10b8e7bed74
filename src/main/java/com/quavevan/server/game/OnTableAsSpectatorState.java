/*
 * State for watching a table without a seat, built on the table state's game handlers. It declares
 * empty handlers for lobby chat, occupant and table-list messages, so these are accepted and
 * dropped, and it overrides the table state's settings handler to ignore settings updates. Leaving
 * the table, or the game being destroyed, sends a stop-spectating request whose acknowledgement
 * returns the user to the lobby state.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

import io.socket.client.Ack;

class OnTableAsSpectatorState extends OnTableBaseState {
        private static final MethodInvoker invoker = new MethodInvoker(OnTableAsSpectatorState.class);

        OnTableAsSpectatorState(GameServer machine, Lounge lounge, Table table, Object data) {
            // Seat 1 with the spectator flag set; isPlayer stays false because of the flag.
            super(machine, lounge, table, 1, true, data, invoker);
        }

        public void stopSpectating() {
            // The reply's args[0] becomes the lobby state's userInfo, so the lounge is refreshed
            // and the lobby screen reopened.
            this.machine.connection.client.emit("GameTableMessage", "STOP_SPECTATING", this.lounge.code, this.tableId, new Ack() {
                @Override
                public void call(Object... args) {
                    OnTableAsSpectatorState.this.machine.setState(new InLobbyNotOnTableState(OnTableAsSpectatorState.this.machine, OnTableAsSpectatorState.this.lounge, args[0]));
                }
            });
        }

        @Override
        public void leaveTable() {
            stopSpectating();
        }

        @Keep
        public void onGameDestroyed(Object newTableSettings, boolean updateLobby) {
            // Both arguments are ignored; a destroyed game simply ends spectating.
            stopSpectating();
        }

        @Keep
        public void onLobbyChatMessage(Object data) {
        }

        @Keep
        public void onLoungeOccupantAdded(Object data) {
        }

        @Keep
        public void onLoungeOccupantRemoved(int rank) {
        }

        @Keep
        public void onLoungeOccupantStatusChanged(Object data) {
        }

        @Keep
        public void onTableGameUpdate(int tableIndex, boolean showIcon) {
        }

        @Keep
        public void onTableScoreUpdate(int tableIndex, int scoreA, int scoreB) {
        }

        @Override
        @Keep
        public void onTableSettingsUpdate(int tableIndex, Object newSettings) {
        }
    }
