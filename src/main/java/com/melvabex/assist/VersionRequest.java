/*
 * Request body that adds an integer version to the inherited device and caller maps.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class VersionRequest extends BaseRequest {
	@SerializedName("version")
	private int version;


	public VersionRequest() {
	}

	public void setVersion(int version) {
		this.version = version;
	}
}
