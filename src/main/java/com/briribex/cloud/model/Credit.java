package com.briribex.cloud.model;

import org.json.JSONObject;

/**
 * Reads one credit entry of the receipt centre's answer from JSON. A missing "available" reads as
 * 0.
 */
public class Credit {
    private final int availableCredit;

    public Credit(JSONObject jsonObject) {
        this.availableCredit = jsonObject.optInt("available");
    }

    public int getAvailableCredit() {
        return availableCredit;
    }
}
