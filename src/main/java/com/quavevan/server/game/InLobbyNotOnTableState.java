/*
 * State for a user in a lounge lobby without a seat. joinTable only sends the request; the move to
 * the waiting-at-table state happens when the server's onJoinTable broadcast names this player.
 * startSpectating moves to the spectator state on the server's acknowledgement, and leaveLounge
 * returns to the main area.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.server.game.lounge.Lounge;

import io.socket.client.Ack;

class InLobbyNotOnTableState extends InLobbyBaseState {
        private static final MethodInvoker invoker = new MethodInvoker(InLobbyNotOnTableState.class);

        InLobbyNotOnTableState(GameServer machine, Lounge lounge, Object userInfo) {
            // No table and seat 0, so isPlayer is false here.
            super(machine, lounge, userInfo, null, 0, invoker);
        }

        @Override
        public void leaveLounge() {
            exitLounge();
        }

        @Override
        public void joinTable(int tableIndex, int seatNum) {
            // No acknowledgement is requested, because the transition is driven by the onJoinTable
            // broadcast.
            this.machine.connection.client.emit("GameTableMessage", "JOIN_TABLE_REQUEST", this.lounge.code, tableIndex, seatNum);
        }

        @Keep
        public void onIdlingInLobby() {
            // An idle user is sent back to the main area only when the lounge's game type forbids
            // idling; otherwise the message is ignored.
            if (!this.lounge.gameType.idlingAllowed) {
                leaveLounge();
            }
        }

        @Override
        @Keep
        public void onJoinTable(int tableIndex, int seatNum, Object data) {
            // The room is updated for every join, but only a join whose "id" matches the local
            // player moves this state. Null userInfo makes the new state redraw the lobby rather
            // than reopen it.
            super.onJoinTable(tableIndex, seatNum, data);
            int id = new JsonObjectWrapper(data).getInt("id");
            if (this.machine.app.getPlayer().isSameId(id)) {
                this.machine.setState(new InLobbyWaitingForGameOnTableState(this.machine, this.lounge, null, this.lounge.getTable(tableIndex), seatNum));
            }
        }

        @Override
        public void startSpectating(final int tableIndex) {
            this.machine.connection.client.emit("GameTableMessage", "START_SPECTATING", this.lounge.code, tableIndex, new Ack() {
                @Override
                public void call(Object... args) {
                    // args[0] is the payload the spectator state reads "data" and "tourneyRound"
                    // from.
                    InLobbyNotOnTableState.this.machine.setState(new OnTableAsSpectatorState(InLobbyNotOnTableState.this.machine, InLobbyNotOnTableState.this.lounge, InLobbyNotOnTableState.this.lounge.getTable(tableIndex), args[0]));
                }
            });
        }
    }
