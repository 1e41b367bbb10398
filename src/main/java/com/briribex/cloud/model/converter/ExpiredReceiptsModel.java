/*
 * Data holder for one expired receipt. It mirrors ReceiptsModel's ids and dates, but adds a
 * ServiceBean, and its arguments carry untyped resource fields. Each date appears twice, as text
 * and as a numeric _s value stored in a double. The nested beans group the argument options and
 * the service options. No conversion happens, so any field not supplied stays null or 0.
 */
package com.briribex.cloud.model.converter;

public class ExpiredReceiptsModel {

    private String kdan_product_id;
    /**
     * The receipt id is a long, while the numeric date fields are doubles.
     */
    private long receipt_id;
    private String start_from_date;
    private String end_of_date;
    private String current_date;
    /**
     * Kept apart from end_of_date, with its own numeric form in origin_end_of_date_s.
     */
    private String origin_end_of_date;
    /**
     * Converting these doubles to long for whole-unit math truncates any fraction.
     */
    private double origin_end_of_date_s;
    private double start_from_date_s;
    private double current_date_s;
    private double end_of_date_s;
    /**
     * product_id is a separate value from kdan_product_id; both are plain strings.
     */
    private String product_id;
    private String source;
    /**
     * Either nested bean is null when absent, so callers check before reading options.
     */
    private ArgumentsBean arguments;
    private ServiceBean service;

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

    public ServiceBean getService() {
        return service;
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

    public void setService(ServiceBean service) {
        this.service = service;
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
     * Holds an options bean and two resource fields typed as Object, so whatever value was
     * supplied, including null, is kept without any type check.
     */
    public static class ArgumentsBean {

        private OptionsBean options;
        private Object resource_type;
        private Object resource_url;

        public OptionsBean getOptions() {
            return options;
        }

        public Object getResource_type() {
            return resource_type;
        }

        public Object getResource_url() {
            return resource_url;
        }

        public void setOptions(OptionsBean options) {
            this.options = options;
        }

        public void setResource_type(Object resource_type) {
            this.resource_type = resource_type;
        }

        public void setResource_url(Object resource_url) {
            this.resource_url = resource_url;
        }

        /**
         * Options for an expired receipt: payable and type, both as text. ReceiptsModel's options
         * have asset fields in place of type.
         */
        public static class OptionsBean {

            private String payable;
            private String type;

            public String getPayable() {
                return payable;
            }

            public String getType() {
                return type;
            }

            public void setPayable(String payable) {
                this.payable = payable;
            }

            public void setType(String type) {
                this.type = type;
            }
        }
    }

    /**
     * Service details: a numeric id held as a double, a name, and an options bean.
     */
    public static class ServiceBean {

        private double id;
        private String name;
        private OptionsBean options;

        public double getId() {
            return id;
        }

        public String getName() {
            return name;
        }

        public OptionsBean getOptions() {
            return options;
        }

        public void setId(double id) {
            this.id = id;
        }

        public void setName(String name) {
            this.name = name;
        }

        public void setOptions(OptionsBean options) {
            this.options = options;
        }

        /**
         * Distinct from ArgumentsBean.OptionsBean despite the same simple name, so code importing
         * both must qualify it as ServiceBean.OptionsBean.
         */
        public static class OptionsBean {

            /**
             * Storage size kept as text, unlike the long storage figures in AccountInfoBean;
             * callers parse it before doing arithmetic.
             */
            private String full_storage;

            public String getFull_storage() {
                return full_storage;
            }

            public void setFull_storage(String full_storage) {
                this.full_storage = full_storage;
            }
        }
    }
}
