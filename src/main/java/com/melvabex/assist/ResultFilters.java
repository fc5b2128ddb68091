/*
 * Shared Rx predicates for filtering Retrofit results and CpResult payloads.
 */
package com.melvabex.assist;

import retrofit2.adapter.rxjava.Result;

import rx.functions.Func1;

public final class ResultFilters {
    private static final Func1<Result<?>, Boolean> SUCCESS_FILTER = new Func1<Result<?>, Boolean>() {
        @Override
        public Boolean call(Result<?> result) {
            // isError is tested first because an error result has no response; success means an
            // HTTP code from 200 to 299.
            return !result.isError() && result.response().isSuccessful();
        }
    };

    private static final Func1<CpResult, Boolean> CP_FILTER = new Func1<CpResult, Boolean>() {
        @Override
        public Boolean call(CpResult cpResult) {
            // Returns true for invalid cps, so filtering with it keeps the invalid ones.
            return cpResult.isCpInvalid();
        }
    };

    public static Func1<Result<?>, Boolean> successFilter() {
        return SUCCESS_FILTER;
    }

    public static Func1<CpResult, Boolean> cpFilter() {
        return CP_FILTER;
    }
}
