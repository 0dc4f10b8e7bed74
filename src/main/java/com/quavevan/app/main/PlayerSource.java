package com.quavevan.app.main;

import org.json.JSONObject;

public interface PlayerSource {

    boolean isSameId(int id);

    boolean isVip();

    JSONObject toJsonSummary();

    int getId();

    String getName();

    boolean isUserType();

    /** Eyes-free feedback (GameRoomMediator) has no preference yet, so it stays off. */
    default boolean isFeedbackEnabled() {
        return false;
    }

    default String getFeedbackCue() {
        return null;
    }

}
