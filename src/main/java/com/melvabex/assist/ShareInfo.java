/*
 * Gson payload with a share URL read from the sharUrl key and a lottery page URL, which can also
 * be replaced after parsing.
 */
package com.melvabex.assist;

import com.google.gson.annotations.SerializedName;

public class ShareInfo extends BaseData{

	@SerializedName("sharUrl")
	private String sharUrl;
	@SerializedName("lotteryPageUrl")
	private String lotteryPageUrl;


	public ShareInfo(){}

	public String getSharUrl(){
		return sharUrl;
	}

	public void setLotteryPageUrl(String lotteryPageUrl) {
		this.lotteryPageUrl = lotteryPageUrl;
	}

	public String getLotteryPageUrl() {
		return lotteryPageUrl;
	}
}
