/*
 * Common request base: Gson writes the device and caller maps under keys of the same names, and
 * subclasses fill them through these setters next to their own fields.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

import java.util.Map;

public class BaseRequest {

	@SerializedName("device")
	Map<String, ? extends Object> device;

	@SerializedName("caller")
	Map<String, ? extends Object> caller;

	public BaseRequest() {
	}

	public void setDevice(Map<String, ? extends Object> device) {
		this.device = device;
	}

	public void setCaller(Map<String, ? extends Object> caller) {
		this.caller = caller;
	}
}
