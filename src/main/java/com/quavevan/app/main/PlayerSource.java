package com.quavevan.app.main;

import org.json.JSONObject;

public interface PlayerSource {

    boolean isSameId(int id);

    boolean isVip();

    JSONObject toJsonSummary();

    int getId();

    String getName();

    boolean isUserType();

}
