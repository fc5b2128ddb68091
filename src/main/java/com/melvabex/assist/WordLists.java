/*
 * Holds two string lists read from the good and fuck keys; with no default value, a missing key
 * makes its getter return null.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class WordLists {
	@SerializedName("good")
	private List<String> goodWords;

	@SerializedName("fuck")
	private List<String> badWords;


	public WordLists() {
	}

	public List<String> getGoodWords() {
		return goodWords;
	}

	public List<String> getBadWords() {
		return badWords;
	}
}
