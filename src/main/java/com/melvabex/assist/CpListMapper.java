/*
 * Rx mapping function that unwraps a Retrofit Result into the CpList held in the response body's
 * data field, reached through one lazily created shared instance.
 */
package com.melvabex.assist;

import retrofit2.adapter.rxjava.Result;

import rx.functions.Func1;

public class CpListMapper implements Func1 {
	private static volatile CpListMapper instance = null;

	public static CpListMapper getInstance() {
		if (instance == null) {
			instance = new CpListMapper();
		}

		return instance;
	}


	/**
	 * Needs a result that has a response and a body; an error result has no response.
	 */
	public CpList extractCpList(Result<ApiResponse<CpList>> result) {
		return result.response().body().getData();
	}

	@Override
	public Object call(Object o) {
		return extractCpList((Result) o);
	}

}
