/*
 * Groups a purchase summary into three lists: credit records, active receipts and expired
 * receipts. The lists are stored and returned by reference with no null handling, so an absent
 * list stays null rather than empty.
 */
package com.briribex.cloud.model.converter;

import java.util.List;

public class PurchasedModel {
    private List<CreditsModel> credits;
    private List<ExpiredReceiptsModel> expired_receipts;
    private List<ReceiptsModel> receipts;

    public List<CreditsModel> getCredits() {
        return credits;
    }

    public List<ExpiredReceiptsModel> getExpired_receipts() {
        return expired_receipts;
    }

    public List<ReceiptsModel> getReceipts() {
        return receipts;
    }

    public void setCredits(List<CreditsModel> credits) {
        this.credits = credits;
    }

    public void setExpired_receipts(List<ExpiredReceiptsModel> expired_receipts) {
        this.expired_receipts = expired_receipts;
    }

    public void setReceipts(List<ReceiptsModel> receipts) {
        this.receipts = receipts;
    }
}
