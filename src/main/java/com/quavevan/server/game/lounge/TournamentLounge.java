/*
 * Extends Lounge for tournaments: updates also carry registration and round data, and the round's
 * match count sets the table count. Tables are built as TournamentTables whose rooms get this
 * lounge as modal options: dismissable in the first round and expired when matches is 1.
 * RoundListeners are told whenever registration is set.
 */
package com.quavevan.server.game.lounge;

import app.pages.ModalPageController;

import com.quavevan.app.model.TableSeat;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.app.main.AppState;

import events.ListenerSet;

public class TournamentLounge extends Lounge implements ModalPageController.ModalOptions {

    public interface RoundListener {

        void onRegisteredChanged (boolean registered);

    }

    public final ListenerSet<RoundListener> roundListeners;

    private boolean registered;

    private boolean firstRound;

    private int matches;

    TournamentLounge (Object rawData, int index, LoungeList loungeList, AppState app) {
        super(rawData, index, loungeList, app);
        this.roundListeners = new ListenerSet<>();
        this.registered    = false;
        this.firstRound    = false;
        this.matches       = 0;
    }

    /**
     * ensureTables with the next index adds exactly one table, built by createTable below.
     */
    public void addTable () {
        this.ensureTables(this.nextTableIndex());
    }

    @Override
    TournamentTable createTable () {
        return new TournamentTable(this.nextTableIndex(), this, this.app);
    }

    /**
     * Round data is applied before the tables, so matches is current when the table count is
     * chosen; the count is still at least the access level.
     */
    @Override
    public void update (Object rawData) {
        JsonObjectWrapper data = new JsonObjectWrapper(rawData);
        this.occupants.setAll(data.getArray("occupants"));
        this.setRegistered(data.getBoolean("isRegistered"));
        this.updateRound(data.getObject("round"));
        this.updateTables(data.getArray("tables"), this.matches);
    }

    public void setRegistered (boolean registered) {
        this.registered = registered;
        for (RoundListener listener : this.roundListeners.listeners) {
            listener.onRegisteredChanged(registered);
        }
    }

    public boolean isRegistered () {
        return this.registered;
    }

    public void updateRound (JsonObjectWrapper round) {
        this.firstRound = round.getBoolean("isFirstRound");
        this.matches = round.getInt("matches");
        JsonObjectWrapper seat = round.getObject("seat");
        // Notifies seat listeners for the old and new tables, or only the old one when the round
        // has no seat.
        this.setSeat(seat != null ? new TableSeat(seat) : null);
        this.ensureTables(this.matches);
    }

    @Override
    public boolean isDismissable () {
        return this.firstRound;
    }

    @Override
    public boolean isExpired () {
        return this.matches == 1;
    }

}
