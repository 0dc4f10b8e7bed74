/*
 * Membership details read from JSON: an int type, -1 when absent, and a renewal date string, null
 * when absent.
 */
package com.quavevan.app.model;

import com.quavevan.app.model.json.JsonObjects.JsonObjectWrapper;

public class Membership {

    public final int type;
    public final String nextRenewalDate;

    Membership(JsonObjectWrapper jsonMembership) {
        this.type = jsonMembership.getInt("type");
        this.nextRenewalDate = jsonMembership.getString("next_renewal_date");
    }

}
