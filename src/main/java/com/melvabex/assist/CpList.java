/*
 * Gson payload for one page of CpInfo entries, with a flag and a URL that tell whether, and from
 * where, more can be loaded.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

import java.util.Collections;
import java.util.List;

public class CpList extends BaseData {
	@SerializedName("hasMore")
	private boolean hasMore;

	@SerializedName("loadMoreUrl")
	private String loadMoreUrl;

	/**
	 * Starts as an empty immutable list, so isCpsEmpty returns true instead of failing when the
	 * cps key is absent.
	 */
	@SerializedName("cps")
	private List<CpInfo> cps = Collections.emptyList();

	public CpList() {
	}

	public boolean getHasMore() {
		return hasMore;
	}

	public String getLoadMoreUrl() {
		return loadMoreUrl;
	}

	public List<CpInfo> getCps() {
		return cps;
	}

	public boolean isCpsEmpty() {
		return cps.isEmpty();
	}
}
