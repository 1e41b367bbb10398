/*
 * Data holder for one active receipt. It has product ids, a receipt id, start, end, current and
 * original end dates as text and as numeric _s values in doubles, a source, and an arguments bean.
 * Unlike ExpiredReceiptsModel it has no service part, and its arguments use String resource fields
 * and asset options. Nothing is parsed or checked, so absent fields stay null or 0.
 */
package com.briribex.cloud.model.converter;

public class ReceiptsModel {

    private String kdan_product_id;
    /**
     * The receipt id is a long, while the numeric date fields below are doubles.
     */
    private long receipt_id;
    /**
     * Each date's text and its _s number are stored independently; nothing here keeps them
     * consistent.
     */
    private String start_from_date;
    private String end_of_date;
    private String current_date;
    private String origin_end_of_date;
    /**
     * Converting these doubles to long for whole-second math truncates any fraction.
     */
    private double origin_end_of_date_s;
    private double start_from_date_s;
    private double current_date_s;
    private double end_of_date_s;
    /**
     * product_id is a separate value from kdan_product_id.
     */
    private String product_id;
    private String source;
    private ArgumentsBean arguments;

    public ArgumentsBean getArguments() {
        return arguments;
    }

    public String getCurrent_date() {
        return current_date;
    }

    public double getCurrent_date_s() {
        return current_date_s;
    }

    public String getEnd_of_date() {
        return end_of_date;
    }

    public double getEnd_of_date_s() {
        return end_of_date_s;
    }

    public String getKdan_product_id() {
        return kdan_product_id;
    }

    public String getOrigin_end_of_date() {
        return origin_end_of_date;
    }

    public double getOrigin_end_of_date_s() {
        return origin_end_of_date_s;
    }

    public String getProduct_id() {
        return product_id;
    }

    public long getReceipt_id() {
        return receipt_id;
    }

    public String getSource() {
        return source;
    }

    public String getStart_from_date() {
        return start_from_date;
    }

    public double getStart_from_date_s() {
        return start_from_date_s;
    }

    public void setArguments(ArgumentsBean arguments) {
        this.arguments = arguments;
    }

    public void setCurrent_date(String current_date) {
        this.current_date = current_date;
    }

    public void setCurrent_date_s(double current_date_s) {
        this.current_date_s = current_date_s;
    }

    public void setEnd_of_date(String end_of_date) {
        this.end_of_date = end_of_date;
    }

    public void setEnd_of_date_s(double end_of_date_s) {
        this.end_of_date_s = end_of_date_s;
    }

    public void setKdan_product_id(String kdan_product_id) {
        this.kdan_product_id = kdan_product_id;
    }

    public void setOrigin_end_of_date(String origin_end_of_date) {
        this.origin_end_of_date = origin_end_of_date;
    }

    public void setOrigin_end_of_date_s(double origin_end_of_date_s) {
        this.origin_end_of_date_s = origin_end_of_date_s;
    }

    public void setProduct_id(String product_id) {
        this.product_id = product_id;
    }

    public void setReceipt_id(long receipt_id) {
        this.receipt_id = receipt_id;
    }

    public void setSource(String source) {
        this.source = source;
    }

    public void setStart_from_date(String start_from_date) {
        this.start_from_date = start_from_date;
    }

    public void setStart_from_date_s(double start_from_date_s) {
        this.start_from_date_s = start_from_date_s;
    }

    /**
     * Holds the resource type and url as Strings plus an options bean; any of them may be null.
     */
    public static class ArgumentsBean {

        private OptionsBean options;
        private String resource_type;
        private String resource_url;

        public OptionsBean getOptions() {
            return options;
        }

        public String getResource_type() {
            return resource_type;
        }

        public String getResource_url() {
            return resource_url;
        }

        public void setOptions(OptionsBean options) {
            this.options = options;
        }

        public void setResource_type(String resource_type) {
            this.resource_type = resource_type;
        }

        public void setResource_url(String resource_url) {
            this.resource_url = resource_url;
        }

        /**
         * Payable, asset type and asset url, all as strings; payable is text, not a boolean, so
         * checks on it compare strings.
         */
        public static class OptionsBean {

            private String payable;
            private String asset_type;
            private String asset_url;

            public String getPayable() {
                return payable;
            }

            public String getAsset_type() {
                return asset_type;
            }

            public String getAsset_url() {
                return asset_url;
            }

            public void setPayable(String payable) {
                this.payable = payable;
            }

            public void setAsset_type(String asset_type) {
                this.asset_type = asset_type;
            }

            public void setAsset_url(String asset_url) {
                this.asset_url = asset_url;
            }
        }
    }
}
