/*
 * Request body that pairs a content string with a pict string, both set at construction;
 * afterwards only pict can be read or replaced.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class PictContent extends BaseRequest{
	@SerializedName("content")
	private String content;

	@SerializedName("pict")
	private String pict;

	public PictContent(String content, String pict) {
		this.content = content;
		this.pict = pict;
	}

	public String getPict() {
		return pict;
	}

	public void setPict(String pict) {
		this.pict = pict;
	}
}
