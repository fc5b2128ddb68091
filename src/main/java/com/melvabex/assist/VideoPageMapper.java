/*
 * Rx mapping function that unwraps a Retrofit Result into the VideoPage held in the response
 * body's data field, reached through one lazily created shared instance.
 */
package com.melvabex.assist;

import retrofit2.adapter.rxjava.Result;

import rx.functions.Func1;

public class VideoPageMapper implements Func1 {
    private static volatile VideoPageMapper instance = null;

    public static VideoPageMapper getInstance() {
        if (instance == null) {
            instance = new VideoPageMapper();
        }

        return instance;
    }

    /**
     * Requires a non-error result with a body; an error result has no response.
     */
    public VideoPage extractVideoPage(Result<ApiResponse<VideoPage>> result) {
        return result.response().body().getData();
    }

    @Override
    public Object call(Object o) {
        return extractVideoPage((Result) o);
    }

}
