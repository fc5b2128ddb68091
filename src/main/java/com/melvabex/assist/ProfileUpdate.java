/*
 * Request body carrying integer platform, system, sex and level values for a profile change, each
 * written under its own key beside device and caller.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class ProfileUpdate extends BaseRequest {
	@SerializedName("platform")
	private int platform;

	@SerializedName("system")
	private int system;

	@SerializedName("sex")
	private int sex;

	@SerializedName("level")
	private int level;

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setLevel(int level) {
		this.level = level;
	}
}
