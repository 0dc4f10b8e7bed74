/*
 * Shared behaviour for being at a game table, as a player or a spectator. The constructor applies
 * the optional table payload, takes the table's room, the room's session and the session's round
 * controller, records the table index and opens the game-table screen. Server game messages are
 * then routed to the session's event hub and play tracker, to the round controller, or to the
 * BotPlayer at a seat looked up in the session queue. Outgoing chat and sync requests go on
 * "GameTableMessage", tagged with the lounge code and table index.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.session.Session;
import app.domino.tiles.DominoSet;
import app.game.player.BotPlayer;
import app.game.round.BasicRoundController;
import app.pages.PageController;
import app.reflect.MethodInvoker;

import com.quavevan.app.Player;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;
import com.quavevan.server.game.lounge.TournamentLounge;

import io.socket.client.Ack;

import org.json.JSONObject;

abstract class OnTableBaseState extends GameServerState {
        /**
         * Cast from the session's controller in the constructor, so the session must hold a
         * BasicRoundController.
         */
        private BasicRoundController controller;
        private Session game;
        final GameServer machine;
        private PageController room;
        /**
         * Copied from table.index at construction; requests and onReconnect use it for this table.
         */
        final int tableId;

        OnTableBaseState(GameServer machine, Lounge lounge, Table table, int seatNum, boolean spectator, Object data, MethodInvoker invoker) {
            // Only the payload's "data" member is kept as table data; a null payload leaves it
            // null.
            super(machine, lounge, table, seatNum, spectator, data != null ? new JsonObjectWrapper(data).getObject("data") : null, invoker);
            this.machine = machine;
            applyTableData(data);
            this.room = table.getRoom();
            this.game = this.room.getSession();
            this.controller = (BasicRoundController) this.game.controller;
            this.tableId = table.index;
            enterTable();
        }

        /**
         * Linear scan of the session's players by profile id; it returns null when none match, and
         * throws ClassCastException if the match is not a BotPlayer.
         */
        private BotPlayer findPlayerById(int id) {
            for (app.game.player.Player p : game.queue.getPlayers()) {
                if (id == p.getProfileId()) {
                    return (BotPlayer) p;
                }
            }
            return null;
        }

        /**
         * Either part may be missing. "tourneyRound" updates the round and requires a
         * TournamentLounge, and "data" supplies the table's "settings" and "seats", with the seats
         * placed using the flag true.
         */
        private void applyTableData(Object data) {
            if (data == null) {
                return;
            }
            JsonObjectWrapper obj = new JsonObjectWrapper(data);
            JsonObjectWrapper roundData = obj.getObject("tourneyRound");
            if (roundData != null) {
                ((TournamentLounge) this.lounge).updateRound(roundData);
            }
            JsonObjectWrapper tableData = obj.getObject("data");
            if (tableData != null) {
                this.table.state.setSettings(tableData.getObject("settings"));
                this.table.seatPlayers(tableData.getArray("seats"), true);
            }
        }

        private void enterTable() {
            // Points the lounge at this table's index before showing the game-table screen.
            this.lounge.onIndexChanged(this.table.index);
            this.machine.app.navigator.openGameTable();
        }

        /**
         * Looks up by seat number, unlike findPlayerById, which matches profile ids, and the cast
         * requires the queued player to be a BotPlayer.
         */
        private BotPlayer getPlayer(int seatNum) {
            return (BotPlayer) this.game.queue.getPlayer(seatNum);
        }

        @Override
        void reset() {
            // Once these are null, the game handlers below would throw, since they dereference
            // them without checks.
            super.reset();
            this.room = null;
            this.game = null;
            this.controller = null;
        }

        @Keep
        public void onDisconnect(int tableIndex, int seatNum) {
        }

        @Keep
        public void onDominoSelected(int seatNum, Object data) {
            // The payload is a JSON array of the selected dominoes, passed on as a list.
            this.game.events.notifyDominoesSelected(getPlayer(seatNum), new JsonArrayWrapper(data).toList(), true);
        }

        @Keep
        public void onGameTimerUpdate(int seatNum, int timeLeft) {
            // Seat handlers other than onPingUpdate dereference getPlayer directly, so a message
            // for an empty seat throws.
            getPlayer(seatNum).timer.setTime(timeLeft);
        }

        @Keep
        public void onPenaltyReceived(int seatNum, String message, int penaltyTotal) {
            this.game.events.notifyPenalty(getPlayer(seatNum), message, penaltyTotal);
        }

        @Keep
        public void onPingUpdate(int seatNum, int pingMs) {
            app.game.player.Player player = getPlayer(seatNum);
            // An empty seat is skipped before listeners are notified.
            if (player == null) {
                return;
            }
            player.setRank(pingMs);
            this.machine.app.getEvents().notifyUpdated();
        }

        @Keep
        public void onPlayDomino(int seatNum, String dominoCode, int poserRank, double playerTime, int timerServerSync) {
            // The code is parsed by the shared DominoSet before the tracker's current state
            // records the play. The timer then takes the player's time narrowed to float and the
            // server sync value.
            this.game.tracker.getCurrentState().onPlay(getPlayer(seatNum), DominoSet.INSTANCE.parse(dominoCode), poserRank);
            getPlayer(seatNum).timer.setSpeedAndBanked((float) playerTime, timerServerSync);
        }

        @Keep
        public void onPlayerConnectionUpdate(int seatNum, int ping) {
            getPlayer(seatNum).connection.disconnectFor(ping);
        }

        @Keep
        public void onPlayerHiatusUpdate(int seatNum, boolean onDuty) {
            // Only true acts, clearing the hiatus; false is ignored. The robot handler below
            // follows the same one-way pattern.
            if (onDuty) {
                getPlayer(seatNum).connection.setHiatus(false);
            }
        }

        @Keep
        public void onPlayerRobotUpdate(int seatNum, boolean goOffline) {
            if (goOffline) {
                getPlayer(seatNum).connection.setRobot();
            }
        }

        @Keep
        public void onPointsUpdate(int seatNum, int points) {
            // Looked up by profile id, so an id not at the table is ignored.
            app.game.player.Player player = findPlayerById(seatNum);
            if (player == null) {
                return;
            }
            player.setDealOrder(points);
        }

        @Keep
        public void onReadyForNextRound(int fSeat) {
            // Both ready messages, for next round and next turn, make the same controller call
            // with the seat.
            this.controller.tapCard(fSeat);
        }

        @Keep
        public void onReadyForNextTurn(int fSeat) {
            this.controller.tapCard(fSeat);
        }

        @Keep
        public void onReceiveDominoes(Object data) {
            this.controller.onStateLoaded(false, new JsonArrayWrapper(data), false);
        }

        @Keep
        public void onReceivePass(int seatNum) {
            this.controller.onCardPicked(seatNum);
        }

        @Keep
        public void onReceivePoser(int fSeat, String dominoCode) {
            this.controller.onDomPlaced(fSeat, dominoCode);
        }

        @Keep
        public void onReceiveReshuffle(int fSeat, Object data) {
            this.controller.forcePlay(fSeat, new JsonArrayWrapper(data));
        }

        /**
         * Wraps the raw payload as a JSON array and delegates to the typed overload below.
         */
        @Keep
        public void onReceiveStats(int id, Object data) {
            onReceiveStats(id, new JsonArrayWrapper(data));
        }

        @Keep
        public void onReconnect(int tableIndex, int seatNum, Object data) {
            // Reconnects for other tables are ignored. For this table the slot is marked pending,
            // the page refreshed, and the seat's game player reconnected with the same rebuilt
            // Player.
            if (tableIndex == this.tableId) {
                Player player = new Player(new JsonObjectWrapper(data));
                this.room.slots.getSlot(seatNum).setPending(player);
                this.room.updatePage(player, seatNum);
                getPlayer(seatNum).connection.reconnect(player);
            }
        }

        @Keep
        public void onReshuffleBypassed() {
            this.controller.refresh();
        }

        @Keep
        public void onReshuffleCoinsUpdate(int seatNum, int coins) {
            getPlayer(seatNum).reshuffles.setBalance(coins);
        }

        @Keep
        public void onRoundEndedWithTie(Object obj) {
            this.controller.updateHands(obj);
        }

        @Keep
        public void onRoundEndedWithWinner(int winningPlayer, boolean isMatchPartner, Object obj, boolean isGameOver) {
            this.controller.updateSeat(winningPlayer, isMatchPartner, obj, isGameOver);
        }

        @Keep
        public void onScoreUpdate(int seatNum, int scoreTotal) {
            getPlayer(seatNum).setScore(scoreTotal);
        }

        @Keep
        public void onTableChatMessage(Object data) {
            this.machine.app.getEvents().notifyItemRemoved(data);
        }

        @Keep
        public void onTableSettingsUpdate(int tableIndex, Object data) {
            this.lounge.getTable(tableIndex).state.setSettings(new JsonObjectWrapper(data));
        }

        @Override
        public void requestGameSync(Ack callback) {
            // The caller's callback is passed to Socket.IO as the acknowledgement, so it receives
            // the server's sync reply.
            this.machine.connection.client.emit("GameTableMessage", "GET_GAME_SYNC_DATA", this.lounge.code, this.tableId, callback);
        }

        @Override
        public void sendChatMessage(JSONObject messageJson) {
            this.machine.connection.client.emit("GameTableMessage", "TABLE_CHAT_MESSAGE", this.lounge.code, this.tableId, messageJson);
        }

        @Keep
        public void onPlayerStreamPublished() {
        }

        @Keep
        public void onPlayerStreamUnpublished() {
        }

        @Override
        public void onReceiveStats(int tableIndex, JsonArrayWrapper data) {
            // One entry can cover several players. Every listed id found at the table gets the
            // entry's points, and its rank only when above zero. For example, user "12,34" with
            // rank 0 and points 50 sets deal order 50 on both players and leaves their limits
            // unchanged.
            for (JsonObjectWrapper s : data.objects) {
                // "user" holds a comma-separated list of profile ids
                String[] users = s.getString("user").split(",");
                for (String id : users) {
                    // parseInt throws on a non-numeric id, including one padded with spaces such
                    // as " 34" from "12, 34".
                    app.game.player.Player player = findPlayerById(Integer.parseInt(id));
                    if (player != null) {
                        int rank = s.getInt("rank");
                        if (rank > 0) {
                            player.setLimit(rank);
                        }
                        player.setDealOrder(s.getInt("points"));
                    }
                }
            }
            // Listeners are notified once after all entries, even when no id matched.
            this.machine.app.getEvents().notifyUpdated();
        }

        @Keep
        public void onPresentAd(Object sync) {
        }

        @Keep
        public void onSpectatorAdded(String spectatorName) {
        }

        @Keep
        public void onSpectatorRemoved(String spectatorName) {
        }
    }
