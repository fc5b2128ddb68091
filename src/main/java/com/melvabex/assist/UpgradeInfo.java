/*
 * Gson payload describing the newest app release: version name, description, a version code held
 * as a string, a download URL, an enforce flag and two staging numbers. Getters expose the text
 * fields only; the int fields appear only in toString.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class UpgradeInfo extends BaseData {

	@SerializedName("latestVerName")
	private String latestVerName;

	@SerializedName("latestDes")
	private String latestDes;

	@SerializedName("latestVerCode")
	private String latestVerCode;

	/**
	 * enforce and both staging values start at -1 and keep it when the JSON omits their keys, so a
	 * -1 read back means absent or sent as -1.
	 */
	@SerializedName("enforce")
	private int enforce = -1;

	@SerializedName("lastUrl")
	private String lastUrl;

	@SerializedName("stagingCurrent")
	private int stagingCurrent = -1;

	@SerializedName("stagingRange")
	private int stagingRange = -1;


	public UpgradeInfo(){}

	public String getLatestVerName(){
		return latestVerName;
	}

	public String getLatestDes(){
		return latestDes;
	}

	public String getLatestVerCode() {
		return latestVerCode;
	}

	public String getLastUrl() {
		return lastUrl;
	}

	/**
	 * Prints every field, including the three ints that have no getter.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("UpgradeInfo{");
		sb.append("latestVerName='").append(latestVerName).append('\'');
		sb.append(", latestDes='").append(latestDes).append('\'');
		sb.append(", latestVerCode='").append(latestVerCode).append('\'');
		sb.append(", enforce=").append(enforce);
		sb.append(", lastUrl='").append(lastUrl).append('\'');
		sb.append(", stagingCurrent=").append(stagingCurrent);
		sb.append(", stagingRange=").append(stagingRange);
		sb.append('}');
		return sb.toString();
	}
}
