package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

/**
 * One CP card, under the JSON keys that UserProfile sends. The list and the publish form call some
 * values by two names; each pair reads one value.
 */
public class CpInfo {

	@SerializedName("id")
	private int id;

	@SerializedName("avatar")
	private String avatar;

	@SerializedName("sex")
	private int sex;

	@SerializedName("platform")
	private int platform;

	@SerializedName("intro")
	private String intro;

	@SerializedName("system")
	private int system;

	@SerializedName("nickName")
	private String nickName;

	@SerializedName("level")
	private int level;

	@SerializedName("goodAt")
	private String goodAt;

	public int getId() {
		return id;
	}

	public String getAvatarUrl() {
		return avatar;
	}

	public String getImageUrl() {
		return getAvatarUrl();
	}

	public int getSex() {
		return sex;
	}

	public int getGender() {
		return getSex();
	}

	public int getPlatform() {
		return platform;
	}

	public String getIntro() {
		return intro;
	}

	public String getDesc() {
		return getIntro();
	}

	public int getSystem() {
		return system;
	}

	public String getNickName() {
		return nickName;
	}

	public String getNickname() {
		return getNickName();
	}

	public int getLevel() {
		return level;
	}

	public String getGoodAt() {
		return goodAt;
	}

	public String getGood() {
		return getGoodAt();
	}
}
