/*
 * A mutable data holder for a shared link's project, URL, token, status flags and update time,
 * plus a nested holder for extra share options. Each field has a plain getter and setter with no
 * checks, so nulls and any values pass through unchanged. The boolean fields default to false and
 * updated_at_s defaults to 0 until set.
 */
package com.briribex.cloud.model.converter;

public class SharelinkModel {

    private String project_id;
    private String category;
    /**
     * Stays null until setOther_infos is called, so a caller reading
     * getOther_infos().getShare_with_pdf() must check for null first.
     */
    private OtherInfosBean other_infos;
    private String url_token;
    private String url;
    private boolean processing;
    private boolean invalid;
    private String updated_at;
    private String project_name;


    /**
     * updated_at is kept as text and updated_at_s as an int, and their setters are independent, so
     * nothing keeps the two in agreement.
     */
    private int updated_at_s;

    public String getCategory() {
        return category;
    }

    public OtherInfosBean getOther_infos() {
        return other_infos;
    }

    public String getProject_id() {
        return project_id;
    }

    public String getUpdated_at() {
        return updated_at;
    }

    public int getUpdated_at_s() {
        return updated_at_s;
    }

    public String getUrl() {
        return url;
    }

    public String getUrl_token() {
        return url_token;
    }

    public boolean isInvalid() {
        return invalid;
    }

    public boolean isProcessing() {
        return processing;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    public void setInvalid(boolean invalid) {
        this.invalid = invalid;
    }

    public void setOther_infos(OtherInfosBean other_infos) {
        this.other_infos = other_infos;
    }

    public void setProcessing(boolean processing) {
        this.processing = processing;
    }

    public void setProject_id(String project_id) {
        this.project_id = project_id;
    }

    public void setUpdated_at(String updated_at) {
        this.updated_at = updated_at;
    }

    public void setUpdated_at_s(int updated_at_s) {
        this.updated_at_s = updated_at_s;
    }

    public void setUrl(String url) {
        this.url = url;
    }

    public void setUrl_token(String url_token) {
        this.url_token = url_token;
    }

    public String getProject_name() {
        return project_name;
    }

    public void setProject_name(String project_name) {
        this.project_name = project_name;
    }

    public static class OtherInfosBean {

        /**
         * Kept as a String, not a boolean, so any text value is stored exactly as given.
         */
        private String share_with_pdf;

        public String getShare_with_pdf() {
            return share_with_pdf;
        }

        public void setShare_with_pdf(String share_with_pdf) {
            this.share_with_pdf = share_with_pdf;
        }
    }
}
