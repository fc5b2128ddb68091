/*
 * Profile request that adds an imei field, built by copying another profile and then attaching the
 * imei with a chained call.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class UserProfileWithImei extends UserProfile {
	@SerializedName("imei")
	private String imei;

	/**
	 * Copies the eight profile fields one by one; the inherited device and caller maps of the copy
	 * start unset.
	 */
	public static UserProfileWithImei fromUserProfile(UserProfile info) {
		UserProfileWithImei withImei = new UserProfileWithImei();
		String avatar = info.getAvatar();
		withImei.setAvatar(avatar == null ? "" : avatar);
		withImei.setSex(info.getSex());
		withImei.setIntro(info.getIntro());
		withImei.setPlatform(info.getPlatform());
		withImei.setSystem(info.getSystem());
		withImei.setNickName(info.getNickName());
		withImei.setLevel(info.getLevel());
		withImei.setGoodAt(info.getGoodAt());

		return withImei;
	}

	/**
	 * Sets imei on this instance and returns it for chaining, for example
	 * fromUserProfile(p).withImei(id).
	 */
	public UserProfileWithImei withImei(String imei) {
		this.imei = imei;
		return this;
	}

}
