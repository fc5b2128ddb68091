/*
 * Request body that adds an inviter string to the inherited device and caller maps.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class InviteRequest extends BaseRequest {

	@SerializedName("inviter")
	private String inviter;

	public InviteRequest() {
	}

	public void setInviter(String inviter) {
		this.inviter = inviter;
	}
}
