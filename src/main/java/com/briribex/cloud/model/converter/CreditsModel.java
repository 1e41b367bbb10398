/*
 * Plain holder for one credit record: product identifiers, counts of available, used, purchased,
 * withheld and expired credit, an id, and an update time. The class has no logic, so setters store
 * values as given and unset counts stay 0. Field names use snake_case.
 */
package com.briribex.cloud.model.converter;

public class CreditsModel {

    private String kdan_product_id;
    private int kp_id;
    /**
     * AccountInfoBean's total reads its own Credit type, not this field.
     */
    private int available;
    private int used;
    private int purchased;
    private int withhold;
    private int expired;
    private int id;
    /**
     * The timestamp is kept as raw text; nothing here parses it.
     */
    private String updated_at;

    public int getAvailable() {
        return available;
    }

    public int getExpired() {
        return expired;
    }

    public int getId() {
        return id;
    }

    public String getKdan_product_id() {
        return kdan_product_id;
    }

    public int getKp_id() {
        return kp_id;
    }

    public int getPurchased() {
        return purchased;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUsed() {
        return used;
    }

    public int getWithhold() {
        return withhold;
    }

    public void setAvailable(int available) {
        this.available = available;
    }

    public void setExpired(int expired) {
        this.expired = expired;
    }

    public void setId(int id) {
        this.id = id;
    }

    public void setKdan_product_id(String kdan_product_id) {
        this.kdan_product_id = kdan_product_id;
    }

    public void setKp_id(int kp_id) {
        this.kp_id = kp_id;
    }

    public void setPurchased(int purchased) {
        this.purchased = purchased;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUsed(int used) {
        this.used = used;
    }

    public void setWithhold(int withhold) {
        this.withhold = withhold;
    }
}
