/*
 * Streams a file from a URL given per call; @Streaming returns the body without reading it all
 * into memory first.
 */
package com.melvabex.assist.data.upgrade;

import okhttp3.ResponseBody;

import retrofit2.http.GET;
import retrofit2.http.Streaming;
import retrofit2.http.Url;

import rx.Observable;

/**
 * 文件下载服务。
 */
public interface DownloadService {

    @Streaming
    @GET
    Observable<ResponseBody> download(@Url String url);

}
