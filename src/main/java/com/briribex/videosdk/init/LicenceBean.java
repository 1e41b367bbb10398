/*
 * Holds the fields of a decoded licence, which ParseLicence fills through Gson from JSON, plus a
 * flag for whether the current time falls inside the licence window.
 */
package com.briribex.videosdk.init;

public class LicenceBean {
    /**
     * Gson matches these private fields to JSON keys by name, so renaming one leaves it null after
     * parsing.
     */
    private String applicationId;
    private String modules;
    private String starttime;
    private String endtime;

    /**
     * ParseLicence sets this after parsing, true only when both of its time comparisons succeed.
     */
    private boolean timeeffective;

    public String getApplicationId() {
        return applicationId;
    }

    public String getEndtime() {
        return endtime;
    }

    public String getModules() {
        return modules;
    }

    public String getStarttime() {
        return starttime;
    }

    public boolean isTimeeffective() {
        return timeeffective;
    }

    public void setApplicationId(String applicationId) {
        this.applicationId = applicationId;
    }

    public void setEndtime(String endtime) {
        this.endtime = endtime;
    }

    public void setModules(String modules) {
        this.modules = modules;
    }

    public void setStarttime(String starttime) {
        this.starttime = starttime;
    }

    public void setTimeeffective(boolean timeeffective) {
        this.timeeffective = timeeffective;
    }

    @Override
    public String toString() {
        return "applicationId:"+applicationId + " modules:" + modules + " starttime:"+starttime + " endtime:"+endtime +
                " timeeffective:"+timeeffective;
    }
}
