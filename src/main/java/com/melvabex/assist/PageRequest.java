/*
 * Request body asking for a page number, alongside the inherited device and caller maps.
 */
package com.melvabex.assist;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

public class PageRequest extends BaseRequest {

	@SerializedName("page")
	private int page;

	/**
	 * A Gson built to honor Expose neither writes nor reads type; a default Gson ignores this
	 * annotation.
	 */
	@Expose(serialize = false, deserialize = false)
	@SerializedName("type")
	private int type;

	public PageRequest() {
	}

	public void setPage(int page) {
		this.page = page;
	}

	public void setType(int type) {
		this.type = type;
	}
}
