/*
 * Request body, also used as a data holder, for a user's profile: avatar, nickname, intro and
 * goodAt strings plus sex, platform, system and level ints. The class has no explicit constructor,
 * so instances start with null strings and zero ints until the setters or Gson fill them.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class UserProfile extends BaseRequest{

	@SerializedName("avatar")
	private String avatar;

	/**
	 * sex, platform, system and level read 0 when never set or not present in parsed JSON.
	 */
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

	/**
	 * May return null; UserProfileWithImei.fromUserProfile turns a null avatar into an empty
	 * string.
	 */
	public String getAvatar(){
		return avatar;
	}

	public void setSex(int sex) {
		this.sex = sex;
	}

	public void setAvatar(String avatar) {
		this.avatar = avatar;
	}

	public int getSex(){
		return sex;
	}

	public void setPlatform(int platform) {
		this.platform = platform;
	}

	public void setIntro(String intro) {
		this.intro = intro;
	}

	public String getIntro(){
		return intro;
	}

	public void setSystem(int system) {
		this.system = system;
	}

	public void setNickName(String nickName) {
		this.nickName = nickName;
	}

	public int getPlatform(){
		return platform;
	}

	public void setGoodAt(String goodAt) {
		this.goodAt = goodAt;
	}

	public void setLevel(int level) {
		this.level = level;
	}

	public int getSystem(){
		return system;
	}

	public String getNickName(){
		return nickName;
	}

	public int getLevel(){
		return level;
	}

	public String getGoodAt(){
		return goodAt;
	}
}
