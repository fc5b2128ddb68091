/*
 * Gson payload for one page of VideoItem entries together with the number of the next page to
 * request.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;
import com.google.gson.reflect.TypeToken;

import java.lang.reflect.Type;
import java.util.Collections;
import java.util.List;

public class VideoPage extends BaseData {
	/**
	 * Captures ApiResponse<VideoPage> in full for Gson, since generic type arguments are erased at
	 * runtime.
	 */
	public static final Type TYPE = new TypeToken<ApiResponse<VideoPage>>() {
	}.getType();

	@SerializedName("nextPage")
	private int nextPage;

	/**
	 * Stays an empty immutable list when the videos key is absent, so getVideos does not return
	 * null then.
	 */
	@SerializedName("videos")
	private List<VideoItem> videos = Collections.emptyList();

	public VideoPage() {
	}

	public List<VideoItem> getVideos() {
		return videos;
	}

	public int getNextPage() {
		return nextPage;
	}
}
