/*
 * Holds a signed-in account's profile and storage figures, and keeps receipts and credits as raw
 * JSON arrays that become typed objects only when read. getCredits totals the available credit
 * across the credits array and returns it as a decimal string. getReceipts builds a new Receipt
 * list on each call. An entry that fails getJSONObject is printed and skipped, so both results
 * reflect only the readable entries.
 */
package com.briribex.cloud.model;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;

public class AccountInfoBean {

    /**
     * Default shown until setDisplayName replaces it; avatarUrl and email default to empty strings
     * rather than null.
     */
    public String displayName = "User Name";
    public String avatarUrl = "";
    public long fullStorage;
    public long usedStorage;
    public String email = "";
    public JSONArray receipts;
    public JSONArray credits;

    public String getAvatarUrl() {
        return avatarUrl;
    }

    /**
     * Returns null when no credits array was set, while an empty array yields "0". Example: two
     * entries with available credit 3 and 5 give "8".
     */
    public String getCredits() {
        if (credits == null) {
            return null;
        }
        int creditsValue = 0;
        for (int i = 0; i < credits.length(); i++) {
            Credit credit = null;
            try {
                credit = new Credit(credits.getJSONObject(i));
            } catch (JSONException e) {
                e.printStackTrace();
            }
            if (credit != null) {
                creditsValue = creditsValue + credit.getAvailableCredit();
            }
        }
        return Integer.toString(creditsValue);
    }

    public String getDisplayName() {
        return displayName;
    }

    public String getEmail() {
        return email;
    }

    public long getFullStorage() {
        return fullStorage;
    }

    /**
     * Returns null when receipts were never set. Otherwise it returns a fresh list in array order,
     * leaving out any entry whose getJSONObject threw.
     */
    public ArrayList<Receipt> getReceipts() {
        if (receipts == null) {
            return null;
        }
        ArrayList<Receipt> result = new ArrayList<Receipt>();
        for (int i = 0; i < receipts.length(); i++) {
            try {
                result.add(new Receipt(receipts.getJSONObject(i)));
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return result;
    }

    public long getUsedStorage() {
        return usedStorage;
    }

    public void setAvatarUrl(String avatarUrl) {
        this.avatarUrl = avatarUrl;
    }

    public void setCredits(JSONArray credits) {
        this.credits = credits;
    }

    public void setDisplayName(String displayName) {
        this.displayName = displayName;
    }

    public void setEmail(String email) {
        this.email = email;
    }

    public void setFullStorage(long fullStorage) {
        this.fullStorage = fullStorage;
    }

    public void setReceipts(JSONArray receipts) {
        this.receipts = receipts;
    }

    public void setUsedStorage(long usedStorage) {
        this.usedStorage = usedStorage;
    }

}
