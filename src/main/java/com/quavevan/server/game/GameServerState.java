/*
 * Base for the connection states that turn server messages and UI requests into actions, depending
 * on where the user is: logging in, in the main area, in a lounge lobby, or at a game table. Every
 * request and most handlers default to doing nothing, so a subclass overrides only what makes
 * sense in its state, and a call reaching a state without an override is silently ignored. Each
 * state holds the shared context plus its own lounge, table, seat and raw table data, and reset
 * clears all but the seat and spectator flag.
 */
package com.quavevan.server.game;

import android.support.annotation.Keep;

import app.reflect.MethodInvoker;

import com.quavevan.app.model.json.JsonArrays.JsonArrayWrapper;
import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;
import com.quavevan.server.game.lounge.Lounge;
import com.quavevan.server.game.lounge.Table;

import io.socket.client.Ack;

import org.json.JSONObject;

public abstract class GameServerState {
    /**
     * These two are final, so they outlive reset, and isPlayer reads them together.
     */
    public final boolean spectator;
    public final int seat;
    GameContext context;
    Lounge lounge;
    Table table;
    private JsonObjectWrapper tableData;
    /**
     * Each concrete state supplies an invoker built over its own class.
     */
    private MethodInvoker invoker;

    protected GameServerState(GameContext context, Lounge lounge, Table table, int seat, boolean spectator, JsonObjectWrapper tableData, MethodInvoker invoker) {
        this.context = context;
        this.lounge = lounge;
        this.table = table;
        this.tableData = tableData;
        this.invoker = invoker;
        this.seat = seat;
        this.spectator = spectator;
    }

    /**
     * After this the getters return null and isInLounge and isAtTable report false;
     * onReceivePrivateMessage would throw, since it dereferences context.
     */
    void reset() {
        this.context = null;
        this.lounge = null;
        this.table = null;
        this.tableData = null;
        this.invoker = null;
    }

    public JsonObjectWrapper getTableData() {
        return this.tableData;
    }

    public Table getTable() {
        return this.table;
    }

    public Lounge getLounge() {
        return this.lounge;
    }

    MethodInvoker getInvoker() {
        return this.invoker;
    }

    boolean isInLounge(String loungeCode) {
        return this.lounge != null && this.lounge.code.equals(loungeCode);
    }

    /**
     * Both the lounge code and the table index must match: at lounge "X" table 3, isAtTable("X",
     * 3) is true but isAtTable("X", 4) is false.
     */
    boolean isAtTable(String loungeCode, int tableIndex) {
        return isInLounge(loungeCode) && this.table != null && this.table.index == tableIndex;
    }

    /**
     * A seat of zero or below means no seat, so login, main-area and not-on-table states (seat 0)
     * give false, as do spectators (seat 1, flag set).
     */
    public boolean isPlayer() {
        return !(this.seat <= 0 || this.spectator);
    }

    /**
     * Answers the server's ping acknowledgement at once with no arguments, in every state.
     */
    @Keep
    public void onPing(Ack callback) {
        callback.call();
    }

    public void startSpectating(int tableIndex) {
    }

    public void leaveLounge() {
    }

    public void enterLounge(Lounge lounge) {
    }

    public void joinTable(int tableIndex, int seatNum) {
    }

    public void leaveTable() {
    }

    /**
     * This is the only base handler with a body, and it forwards the raw payload to the app's
     * event list.
     */
    @Keep
    public void onReceivePrivateMessage(Object data) {
        this.context.getApp().getEvents().notifyItemAdded(data);
    }

    @Keep
    public void onReceiveStats(int seatNum, JsonArrayWrapper data) {
    }

    @Keep
    void onLoungeOccupantsCountUpdate(Object data) {
    }

    public void sendChatMessage(JSONObject message) {
    }

    public void requestGameSync(Ack callback) {
    }

    public void selectDomino(int side) {
    }

    public void setTimer(int remainingTime) {
    }

    public void playDomino(String dominoCode, int side) {
    }

    public void selectPoser(int side) {
    }

    public void submitPass() {
    }

    public void bypassReshuffle() {
    }

    public void reshuffle() {
    }

    public void readyForNextRound() {
    }

    public void readyForNextTurn() {
    }

    public void bootIdlers() {
    }
}
