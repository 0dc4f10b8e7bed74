/*
 * Table and seat numbers read from a JSON object; each is -1 when its key is missing or null.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class TableSeat {

    public final int table;
    public final int seat;

    public TableSeat(JsonObjectWrapper jsonPlayer) {
        this.table = jsonPlayer.getInt("table");
        this.seat = jsonPlayer.getInt("seat");
    }

}
