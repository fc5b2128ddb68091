/*
 * Generic Gson envelope for server replies: the rc key fills the result code, and the data key
 * fills a payload of the chosen BaseData subtype.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class ApiResponse<E extends BaseData> {

	@SerializedName("rc")
	private int resultCode;

	@SerializedName("data")
	private E data;

	public ApiResponse() {
	}


	public int getResultCode() {
		return resultCode;
	}

	public E getData() {
		return data;
	}
}
