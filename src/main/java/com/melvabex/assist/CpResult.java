/*
 * Gson payload holding one CpInfo; isCpInvalid counts a missing cp, or one whose id is -1, as
 * invalid.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class CpResult extends BaseData {

	@SerializedName("cp")
	private CpInfo cp;

	public CpResult() {
	}

	public CpInfo getCp() {
		return cp;
	}

	public boolean isCpInvalid() {
		return cp == null || cp.getId() == -1;
	}
}
