/*
 * Gson request body that pairs an integer id and an integer action with the device and caller maps
 * inherited from the base request.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class ActionRequest extends BaseRequest {

	@SerializedName("id")
	private int id;

	@SerializedName("action")
	private int action;

	public ActionRequest() {
	}

	public void setId(int id) {
		this.id = id;
	}

	public void setAction(int action) {
		this.action = action;
	}
}
