package com.quavevan.app.game.table;

/**
 * Source of table listeners
 */
public interface TableListenerSource {
    /**
     * Callers get every listener to notify as one array.
     */
    TableListener[] getListeners();
}
