/*
 * Holds a parsed license. Gson fills the fields from the license JSON by field name, and
 * ParseLicence then overwrites timeeffective with the result of its own time check.
 */
package com.briribex.videosdk.licence;

public class LicenceBean {

	private String applicationId;
	private String modules;
	private String starttime;
	private String endtime;
	/**
	 * Set by ParseLicence from two TimeUtils comparisons of the current time against starttime and
	 * endtime.
	 */
	private boolean timeeffective;

	public String getApplicationId() {
		return applicationId;
	}

	public String getModules() {
		return modules;
	}

	public String getStarttime() {
		return starttime;
	}

	public String getEndtime() {
		return endtime;
	}

	public void setApplicationId(String applicationId) {
		this.applicationId = applicationId;
	}

	public void setModules(String modules) {
		this.modules = modules;
	}

	public void setStarttime(String starttime) {
		this.starttime = starttime;
	}

	public void setEndtime(String endtime) {
		this.endtime = endtime;
	}

	public boolean isTimeeffective() {
		return timeeffective;
	}

	public void setTimeeffective(boolean timeeffective) {
		this.timeeffective = timeeffective;
	}

	@Override
	public String toString() {
		return "applicationId:" + this.applicationId
				+ " modules:" + this.modules
				+ " starttime:" + this.starttime
				+ " endtime:" + this.endtime
				+ " timeeffective:" + this.timeeffective;
	}
}
