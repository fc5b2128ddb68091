package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

/**
 * One CP card: the profile that UserProfile sends, under the same JSON keys, plus its id. The list
 * and the publish form call some values by two names; each pair reads one value.
 */
public class CpInfo extends UserProfile {

	@SerializedName("id")
	private int id;

	public int getId() {
		return id;
	}

	public String getAvatarUrl() {
		return getAvatar();
	}

	public String getImageUrl() {
		return getAvatar();
	}

	public int getGender() {
		return getSex();
	}

	public String getDesc() {
		return getIntro();
	}

	public String getNickname() {
		return getNickName();
	}

	public String getGood() {
		return getGoodAt();
	}
}
