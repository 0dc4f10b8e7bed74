/*
 * Shared behaviour for the two states where the user is inside a lounge lobby, seated at a table
 * or not. Its handlers keep the lounge model in step with server pushes: occupants arriving,
 * leaving or changing status; players joining, leaving, disconnecting or reconnecting at tables;
 * table scores, settings and in-progress flags; and tournament registration, rounds and seat
 * assignment. Outgoing chat goes on the "LobbyMessage" channel. exitLounge asks the server to
 * leave, and on its reply swaps the machine into the main-area state.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.app.Player;
import com.quavevan.app.model.TableSeat;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.LobbyActivity;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;
import com.quavevan.server.game.lounge.TournamentLounge;

import app.pages.PageController;

import io.socket.client.Ack;

import org.json.JSONObject;

abstract class InLobbyBaseState extends GameServerState {
        final GameServer machine;

        /**
         * A non-null userInfo (arriving from the main area or the spectator state) refreshes the
         * lounge from it and opens the lobby screen. Null, used when switching between the two
         * lobby states, assumes a LobbyActivity is showing and only redraws its tables; the cast
         * throws if another activity is current.
         */
        InLobbyBaseState(GameServer machine, Lounge lounge, Object userInfo, Table table, int seatNum, MethodInvoker invoker) {
            super(machine, lounge, table, seatNum, false, null, invoker);
            this.machine = machine;
            if (userInfo != null) {
                lounge.update(userInfo);
                machine.app.navigator.openLobby();
            } else {
                ((LobbyActivity) machine.app.navigator.getActivity()).refreshTables();
            }
        }

        /**
         * The cast is unchecked, so the tourney handlers that use it throw ClassCastException if
         * their messages arrive in a lounge that is not a TournamentLounge.
         */
        private TournamentLounge getTourneyLounge() {
            return (TournamentLounge) this.lounge;
        }

        @Keep
        public void onDisconnect(int tableIndex, int seatNum) {
            // The seat is not emptied here; only its page in the table's room is selected.
            this.lounge.getTable(tableIndex).getRoom().selectPage(seatNum);
        }

        @Keep
        public void onJoinTable(int tableIndex, int seatNum, Object data) {
            // The payload is the joining player's profile JSON, rebuilt as a Player for the given
            // seat.
            this.lounge.getTable(tableIndex).getRoom().tryAddPage(new Player(new JsonObjectWrapper(data)), seatNum);
        }

        @Keep
        public void onLeaveTable(int tableIndex, int seatNum) {
            this.lounge.getTable(tableIndex).getRoom().removePage(seatNum, false);
        }

        @Keep
        public void onLobbyChatMessage(Object data) {
            this.machine.app.getEvents().notifyItemRemoved(data);
        }

        @Keep
        public void onLoungeOccupantAdded(Object data) {
            // Arrivals are added from raw JSON, but removals are keyed by rank alone.
            this.lounge.occupants.addFromJson(data);
        }

        @Keep
        public void onLoungeOccupantRemoved(int rank) {
            this.lounge.occupants.removeUser(rank);
        }

        @Keep
        public void onLoungeOccupantStatusChanged(Object data) {
            this.lounge.occupants.updateOccupant(data);
        }

        @Keep
        public void onReconnect(int tableIndex, int seatNum, Object data) {
            // Marks the slot pending with the rebuilt player, then refreshes the page; the table
            // state's version also reconnects the seat's game player, which does not exist in the
            // lobby.
            PageController page = this.lounge.getTable(tableIndex).getRoom();
            Player player = new Player(new JsonObjectWrapper(data));
            page.slots.getSlot(seatNum).setPending(player);
            page.updatePage(player, seatNum);
        }

        @Keep
        public void onRegisteredForTourney(boolean registered) {
            getTourneyLounge().setRegistered(registered);
        }

        @Keep
        public void onTableGameUpdate(int tableIndex, boolean showIcon) {
            this.lounge.getTable(tableIndex).state.setGameInProgress(showIcon);
        }

        @Keep
        public void onTableScoreUpdate(int tableIndex, int scoreA, int scoreB) {
            this.lounge.getTable(tableIndex).state.setScore(scoreA, scoreB);
        }

        @Keep
        public void onTableSettingsUpdate(int tableIndex, Object data) {
            this.lounge.getTable(tableIndex).state.setSettings(new JsonObjectWrapper(data));
        }

        @Keep
        public void onTourneyMatchAdded() {
            getTourneyLounge().addTable();
        }

        @Keep
        public void onTourneyRoundStarted(Object data) {
            getTourneyLounge().updateRound(new JsonObjectWrapper(data));
        }

        @Keep
        public void onTourneySeatAssigned(Object data) {
            // An assignment replaces the lounge's seat, and onTourneySeatUnassigned clears it with
            // null.
            this.lounge.setSeat(new TableSeat(new JsonObjectWrapper(data)));
        }

        @Keep
        public void onTourneySeatUnassigned() {
            this.lounge.setSeat(null);
        }

        @Override
        public void sendChatMessage(JSONObject messageJson) {
            // The message is tagged with the lounge code; the table states send chat on
            // "GameTableMessage" with a table index instead.
            this.machine.connection.client.emit("LobbyMessage", "LOBBY_CHAT_MESSAGE", this.lounge.code, messageJson);
        }

        void exitLounge() {
            // The state changes only inside the acknowledgement, so this state keeps handling
            // messages until the server replies. args[0] is the user info InMainAreaState uses to
            // refresh the lounge list, and the current lounge is passed so its occupants are
            // cleared.
            this.machine.connection.client.emit("EXIT_LOUNGE", this.lounge.code, new Ack() {
                @Override
                public void call(Object... args) {
                    InLobbyBaseState.this.machine.setState(new InMainAreaState(InLobbyBaseState.this.machine, args[0], InLobbyBaseState.this.lounge));
                }
            });
        }
    }
