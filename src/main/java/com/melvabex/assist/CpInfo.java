/*
 * A Gson model that adds the card's id to the profile fields inherited from UserProfile.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

/**
 * One CP card: the profile that UserProfile sends, under the same JSON keys, plus its id.
 */
public class CpInfo extends UserProfile {

	@SerializedName("id")
	private int id;

	public int getId() {
		return id;
	}
}
