/*
 * Gson model of one video: id, title, thumbnail, URL and like and play counts, plus a selected
 * flag that starts false.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class VideoItem {
	@SerializedName("id")
	private int id;

	@SerializedName("title")
	private String title;

	@SerializedName("thumbPic")
	private String thumbPic;

	@SerializedName("url")
	private String url;

	@SerializedName("likeNum")
	private int likeNum;

	@SerializedName("playNum")
	private int playNum;

	/**
	 * Has no SerializedName, so Gson reads and writes it under the field name selected.
	 */
	private boolean selected = false;

	public VideoItem() {
	}

	public String getUrl() {
		return url;
	}

	/**
	 * Like and play counts can be overwritten after parsing, for example after a local like or
	 * play.
	 */
	public void setLikeNum(int likeNum) {
		this.likeNum = likeNum;
	}

	public void setSelected(boolean selected) {
		this.selected = selected;
	}

	public String getTitle() {
		return title;
	}

	public void setPlayNum(int playNum) {
		this.playNum = playNum;
	}

	public int getId() {
		return id;
	}

	public int getLikeNum() {
		return likeNum;
	}

	public String getThumbPic() {
		return thumbPic;
	}

	public int getPlayNum() {
		return playNum;
	}

	public boolean isSelected() {
		return selected;
	}
}
