/*
 * Rx mapping function that turns a Retrofit Result into the CpResult held in the response body's
 * data field, reached through one lazily created shared instance.
 */
package com.melvabex.assist;

import retrofit2.adapter.rxjava.Result;

import rx.functions.Func1;

public class CpResultMapper implements Func1 {
    private static volatile CpResultMapper instance = null;

    public static CpResultMapper getInstance() {
        if (instance == null) {
            instance = new CpResultMapper();
        }

        return instance;
    }

    /**
     * Needs a non-error result whose response carries a body.
     */
    public CpResult extractCp(Result<ApiResponse<CpResult>> result) {
        return result.response().body().getData();
    }

    @Override
    public Object call(Object o) {
        return extractCp((Result) o);
    }
}
