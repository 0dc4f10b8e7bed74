/*
 * Models one numbered table of a lounge, with a page-controller room that holds its seated
 * players. TableState tracks scores, privacy settings and whether a game is running. It reports
 * each change to the lounge as a seat change for this table, and it also listens to the room's
 * slots for the same purpose. Each server update builds a fresh room, seats the players it lists,
 * then loads the state.
 */
package com.quavevan.server.game.lounge;

import app.session.DefaultSessionFactory;
import app.game.player.PlayerFactories;
import app.game.round.RoundControllers;
import app.pages.PageController;
import app.pages.PageSlot;
import app.pages.SlotManager;
import app.user.access.AccessRules;
import app.user.access.plan.PlanStatus;
import app.util.TickScheduler;

import com.quavevan.app.Player;
import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.AppState;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class Table {

    public class TableState implements SlotManager.SlotListener {

        private JsonArrayWrapper scores;

        private JsonObjectWrapper settings;

        private boolean gameInProgress = false;

        TableState () {
            this.initDefaults();
        }

        private void notifyRoom () {
            if (this.gameInProgress) {
                Table.this.room.slots.commitAll();
            } else {
                Table.this.room.slots.clearAllSlots();
            }
        }

        private void notifyLounge () {
            // Passes the 1-based table index; the lounge turns it into a zero-based one.
            Table.this.lounge.notifyListeners(Table.this.index);
        }

        /**
         * Defaults until the first update: not private and four scores of 0.
         */
        private void initDefaults () {
            try {
                this.settings = new JsonObjectWrapper(new JSONObject("{isPrivate: false}"));
                this.scores = new JsonArrayWrapper(new JSONArray("[0,0,0,0]"));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        /**
         * Takes the arrays from the update as they are; unlike setGameInProgress, it neither
         * touches the room nor notifies the lounge.
         */
        private void load (JsonObjectWrapper raw) {
            this.gameInProgress = raw.getBoolean("isGameInProgress");
            this.scores = raw.getArray("scores");
            this.settings = raw.getObject("settings");
        }

        @Override
        public void onSlotChanged (PageSlot slot) {
            this.notifyLounge();
        }

        public JsonArrayWrapper getScores () {
            return this.scores;
        }

        public boolean isGameInProgress () {
            return this.gameInProgress;
        }

        public boolean isPrivate () {
            return this.settings.getBoolean("isPrivate");
        }

        public void setGameInProgress (boolean gameInProgress) {
            this.gameInProgress = gameInProgress;
            this.notifyRoom();
            this.notifyLounge();
        }

        public void setScore (int team, int score) {
            // Teams count from 1, so team 1 writes score slot 0.
            this.scores.putInt(team-1, score);
            this.notifyLounge();
        }

        public void setSettings (JsonObjectWrapper settings) {
            this.settings = settings;
            this.notifyLounge();
        }

    }

    public final int index;

    public final Lounge lounge;

    protected final AppState app;

    public final PlanStatus gameType;

    public final TableState state;

    /**
     * Replaced on every update; null only during construction.
     */
    private PageController room;

    /**
     * The fields read by createRoom are set before attachRoom, and state is created before it
     * because it is registered as the slot listener.
     */
    protected Table (int index, Lounge lounge, AppState app) {
        this.index = index;
        this.lounge = lounge;
        this.app = app;
        this.gameType = lounge.gameType;
        this.state = new TableState();
        this.room = null;
        this.attachRoom();
    }

    private void attachRoom () {
        // Drops the state listener from the previous room so that room stops reporting changes.
        this.detachRoom();
        this.room = this.createRoom();
        this.room.slots.addListener(this.state);
    }

    private void detachRoom () {
        if (this.room == null) return;
        this.room.slots.removeListener(this.state);
        this.room = null;
    }

    public PageController getRoom() {
        return this.room;
    }

    protected PageController createRoom () {
        // The restriction flag comes from the access rules for this game type and table index; the
        // session, scheduler and player factories are fixed defaults.
        return new PageController(this.gameType, DefaultSessionFactory.INSTANCE,
                TickScheduler.Schedulers.noOpScheduler, AccessRules.isRestricted(this.gameType, this.index),
                RoundControllers.basicFactory, PlayerFactories.BOT,
                this.app.getNavigator().getActivity());
    }

    void applyUpdate (JsonObjectWrapper raw) {
        // A new room per update discards earlier seating before the listed players are added.
        this.attachRoom();
        this.seatPlayers(raw.getArray("seats"), raw.getBoolean("isGameInProgress"));
        this.state.load(raw);
    }

    /**
     * Create players for all the occupied seats at this table, taking the
     * assignee while a game is in progress and the occupant otherwise.
     */
    public void seatPlayers (JsonArrayWrapper seats, boolean gameInProgress) {
        // Seat i goes to page position i + 1; seats with no occupant or assignee are skipped.
        for (int i = 0; i < seats.length; i++) {
            JsonObjectWrapper player = seats.getObject(i);
            if (!gameInProgress) {
                player = player.getObject("occupant");
            } else {
                player = player.getObject("assignee");
            }
            if (player == null) continue;
            this.room.tryAddPage(new Player(player), i+1);
        }
    }

}
