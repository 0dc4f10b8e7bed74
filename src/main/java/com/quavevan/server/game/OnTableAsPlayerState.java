/*
 * Handles server events for a seated player and turns local game commands into GameTableMessage
 * emits on the machine's connection client. No emit here attaches an Ack, so any result has to
 * arrive as a separate server event. onGameDestroyed is the only handler here that replaces the
 * machine's state, and it picks one of the two lobby states.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

/**
 * Seated-player state. Every request names the lounge code and this table's index, and none
 * changes state by itself.
 */
class OnTableAsPlayerState extends OnTableBaseState {
        /**
         * One invoker per state class, shared by every instance and handed to the base
         * constructor.
         */
        private static final MethodInvoker invoker = new MethodInvoker(OnTableAsPlayerState.class);

        OnTableAsPlayerState(GameServer machine, Lounge lounge, Table table, int seatNum, Object data) {
            // False is the spectator flag; the spectator state passes true with seat 1 instead.
            super(machine, lounge, table, seatNum, false, data, invoker);
        }

        @Keep
        public void onGameDestroyed(Object newTableSettings, boolean updateLobby) {
            // updateLobby true returns to the lobby unseated; false keeps the same table and seat
            // waiting for the next game. Either way newTableSettings becomes the lobby state's
            // user info, so non-null re-enters the lounge and null only refreshes the tables.
            this.machine.setState(updateLobby ? new InLobbyNotOnTableState(this.machine, this.lounge, newTableSettings) : new InLobbyWaitingForGameOnTableState(this.machine, this.lounge, newTableSettings, this.table, this.seat));
        }

        /**
         * The win image event is accepted and ignored in this state.
         */
        @Keep
        public void onWinImageGenerated() {
        }

        @Override
        public void bootIdlers() {
            // tableId comes from the base state, whereas the waiting state's leave request sends
            // table.index.
            this.machine.connection.client.emit("GameTableMessage", "BOOT_IDLERS", this.lounge.code, this.tableId);
        }

        @Override
        public void bypassReshuffle() {
            this.machine.connection.client.emit("GameTableMessage", "BYPASS_RESHUFFLE_REQUEST", this.lounge.code, this.tableId);
        }

        @Override
        public void leaveTable() {
            // This only sends the request; unlike the spectator state, no callback here moves back
            // to the lobby.
            this.machine.connection.client.emit("GameTableMessage", "LEAVE_TABLE_REQUEST", this.lounge.code, this.tableId);
        }

        @Override
        public void playDomino(String dominoCode, int side) {
            // dominoCode and side are sent as given, after the lounge code and table id.
            this.machine.connection.client.emit("GameTableMessage", "PLAY_DOMINO_REQUEST", this.lounge.code, this.tableId, dominoCode, side);
        }

        @Override
        public void readyForNextRound() {
            this.machine.connection.client.emit("GameTableMessage", "READY_FOR_NEXT_ROUND_REQUEST", this.lounge.code, this.tableId);
        }

        @Override
        public void readyForNextTurn() {
            this.machine.connection.client.emit("GameTableMessage", "READY_FOR_NEXT_TURN_REQUEST", this.lounge.code, this.tableId);
        }

        @Override
        public void reshuffle() {
            this.machine.connection.client.emit("GameTableMessage", "RESHUFFLE_REQUEST", this.lounge.code, this.tableId);
        }

        /**
         * Domino and poser selection both forward position untouched and differ only in the
         * message type.
         */
        @Override
        public void selectDomino(int position) {
            this.machine.connection.client.emit("GameTableMessage", "SELECT_DOMINO", this.lounge.code, this.tableId, position);
        }

        @Override
        public void selectPoser(int position) {
            this.machine.connection.client.emit("GameTableMessage", "SELECT_POSER", this.lounge.code, this.tableId, position);
        }

        @Override
        public void submitPass() {
            this.machine.connection.client.emit("GameTableMessage", "SUBMIT_PASS", this.lounge.code, this.tableId);
        }
    }
