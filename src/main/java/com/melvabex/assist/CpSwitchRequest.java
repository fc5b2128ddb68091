/*
 * Request body naming a current cp id, a target toCpId and a reason string, on top of the
 * inherited device and caller maps.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class CpSwitchRequest extends BaseRequest {

	@SerializedName("cpId")
	private int cpId;

	@SerializedName("toCpId")
	private int toCpId;

	@SerializedName("reason")
	private String reason;

	public CpSwitchRequest() {
	}

	public void setCpId(int cpId) {
		this.cpId = cpId;
	}

	public void setReason(String reason) {
		this.reason = reason;
	}

	public void setToCpId(int toCpId) {
		this.toCpId = toCpId;
	}
}
