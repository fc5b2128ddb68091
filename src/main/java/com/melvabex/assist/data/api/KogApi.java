/*
 * Wraps the KogService Retrofit interface for the rest of the app. Most public methods fill a
 * request object with the device and caller values from the RequestPayload, then return the
 * service's Observable without subscribing, so nothing is sent until the caller subscribes.
 * getConfig also maps the reply, rewriting the lottery page URL. Results come wrapped in
 * Retrofit's Result, so network failures arrive as values rather than as Observable errors.
 */
package com.melvabex.assist.data.api;

import android.net.Uri;

import com.melvabex.assist.ApiResponse;
import com.melvabex.assist.ActionRequest;
import com.melvabex.assist.BaseData;
import com.melvabex.assist.BaseRequest;
import com.melvabex.assist.CpList;
import com.melvabex.assist.CpResult;
import com.melvabex.assist.CpSwitchRequest;
import com.melvabex.assist.InviteRequest;
import com.melvabex.assist.LexiconData;
import com.melvabex.assist.PageRequest;
import com.melvabex.assist.PictContent;
import com.melvabex.assist.ProfileUpdate;
import com.melvabex.assist.RequestPayload;
import com.melvabex.assist.ShareInfo;
import com.melvabex.assist.UpgradeInfo;
import com.melvabex.assist.UserProfile;
import com.melvabex.assist.UserProfileWithImei;
import com.melvabex.assist.VersionRequest;
import com.melvabex.assist.VideoPage;

import java.util.Map;

import okhttp3.OkHttpClient;

import retrofit2.Retrofit;
import retrofit2.adapter.rxjava.Result;
import retrofit2.adapter.rxjava.RxJavaCallAdapterFactory;
import retrofit2.converter.gson.GsonConverterFactory;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;

import rx.Observable;
import rx.functions.Func1;

public final class KogApi {

    private final RequestPayload deviceInfo;
    private final OkHttpClient httpClient;
    private final Retrofit retrofit;
    private final KogService service;
    /**
     * Device and caller are copied here once, at construction. getConfig and the paged
     * requestCpList send this object, while applyCommonParams reads the provider again on every
     * call.
     */
    private final BaseRequest baseParams = new BaseRequest();

    private KogApi(String baseUrl, RequestPayload deviceInfoProvider) {
        baseParams.setDevice(deviceInfoProvider.getDevice());
        baseParams.setCaller(deviceInfoProvider.getCaller());
        // Lets OkHttp retry a request silently when the connection fails.
        httpClient = new OkHttpClient.Builder()
                .retryOnConnectionFailure(true)
                .build();

        // Every KogService path begins with '/', so any path segment in baseUrl is dropped and
        // only its scheme and host are kept. Replies are parsed with Gson and calls are exposed as
        // RxJava Observables.
        retrofit = new Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(httpClient)
                .addCallAdapterFactory(RxJavaCallAdapterFactory.create())
                .addConverterFactory(GsonConverterFactory.create())
                .build();
        service = retrofit.create(KogService.class);
        this.deviceInfo = deviceInfoProvider;
    }

    /**
     * Fails fast with a named NullPointerException for either argument. The constructor is
     * private, so this is the only way to build an instance.
     */
    public static KogApi create(String baseUrl, RequestPayload deviceInfoProvider) {
        if (baseUrl == null) throw new NullPointerException("baseUrl");

        if (deviceInfoProvider == null) throw new NullPointerException("deviceInfoProvider");

        return new KogApi(baseUrl, deviceInfoProvider);
    }

    /**
     * Writes the provider's current device and caller into pb and returns the same object, so a
     * new request can be built and stamped in one expression.
     */
    private <T extends BaseRequest> T applyCommonParams(T pb) {
        pb.setDevice(deviceInfo.getDevice());
        pb.setCaller(deviceInfo.getCaller());
        return pb;
    }

    public Observable<Result<ApiResponse<BaseData>>> publishTrashalkInfo(String content, String pict) {

        PictContent params = applyCommonParams(new PictContent(content, pict));
        // A missing picture is sent as an empty string, because Gson would otherwise leave the
        // field out of the JSON body.
        if (params.getPict() == null) params.setPict("");

        return service.publishTrashalkInfo(params);
    }

    @POST("/hka/version")
    public Observable<Result<ApiResponse<UpgradeInfo>>> checkVersion() {

        BaseRequest versionRequest = applyCommonParams(new BaseRequest());
        return service.checkVersion(versionRequest);
    }

    @POST("/hka/base/get_config")
    public Observable<Result<ApiResponse<ShareInfo>>> getConfig() {
        return service.requestConfig(baseParams).map(new Func1<Result<ApiResponse<ShareInfo>>, Result<ApiResponse<ShareInfo>>>() {
            @Override
            public Result<ApiResponse<ShareInfo>> call(Result<ApiResponse<ShareInfo>> apiResponse) {
                // Only a reply with no transport error and a 2xx status is rewritten; any other
                // Result passes through unchanged.
                if (!apiResponse.isError() && apiResponse.response().isSuccessful()) {
                    ApiResponse<ShareInfo> response = apiResponse.response().body();
                    ShareInfo shareInfo = response.getData();
                    // Appends imei with the device id to the lottery URL and keeps its existing
                    // query, so a URL ending in ?a=1 ends in ?a=1&imei= followed by the id. The
                    // ShareInfo is edited in place, and the same Result is returned.
                    Uri uri = Uri.parse(shareInfo.getLotteryPageUrl()).buildUpon()
                            .appendQueryParameter("imei", deviceInfo.getId())
                            .build();

                    shareInfo.setLotteryPageUrl(uri.toString());
                }

                return apiResponse;
            }
        });
    }

    @POST("/hka/invite/bind")
    public Observable<Result<ApiResponse<BaseData>>> inviteBind(String inviter) {

        InviteRequest request = applyCommonParams(new InviteRequest());
        request.setInviter(inviter);

        return service.inviteBind(request);
    }

    @POST("/hka/cp/create")
    public Observable<Result<ApiResponse<BaseData>>> publishCpInfo(UserProfile profile) {

        // Stamps the caller's own profile object, so it keeps the device and caller values after
        // the call.
        applyCommonParams(profile);

        return service.publishCpInfo(profile);
    }

    @POST("/hka/cp/tip")
    public Observable<Result<ApiResponse<BaseData>>> reportCp(int cpId, int toCpId, String reason) {

        CpSwitchRequest request = applyCommonParams(new CpSwitchRequest());

        request.setCpId(cpId);
        request.setToCpId(toCpId);
        request.setReason(reason);

        return service.reportCp(request);
    }

    @POST("/hka/cp/get_list")
    public Observable<Result<ApiResponse<CpList>>> requestCpList(int platform, int system, int sex, int level) {

        ProfileUpdate params = applyCommonParams(new ProfileUpdate());
        params.setPlatform(platform);
        params.setSystem(system);
        params.setSex(sex);
        params.setLevel(level);

        return service.requestCpList(params);
    }

    /**
     * Paging and filters go as query parameters on top of the shared baseParams body. Here level
     * is a string, unlike in the ProfileUpdate form.
     */
    @POST("/hka/cp/get_list")
    public Observable<Result<ApiResponse<CpList>>> requestCpList(@Query("pageName") int pageName, @Query("pageSize") int pageSize, @Query("platform") int platform, @Query("system") int system, @Query("sex") int sex, @Query("level") String level) {

        return service.requestCpList(baseParams, pageName, pageSize, platform, system, sex, level);
    }

    /**
     * Each map entry becomes a query parameter, and the body carries only device and caller.
     */
    @POST("/hka/cp/get_list")
    public Observable<Result<ApiResponse<CpList>>> requestCpList(Map<String, String> map) {

        BaseRequest base = applyCommonParams(new BaseRequest());
        return service.requestCpList(base, map);
    }

    @POST("/hka/cp/detail")
    public Observable<Result<ApiResponse<CpResult>>> requestCurrentCp() {

        // Sends the device id as the imei query parameter, with no body.
        return service.requestCurrentCp(deviceInfo.getId());
    }

    @POST("/hka/lexicon/get")
    public Observable<Result<ApiResponse<LexiconData>>> requestLexicon(int type) {

        // Sets device and caller by hand, the same two values applyCommonParams would set, and
        // sends type as the version field.
        VersionRequest request = new VersionRequest();

        request.setCaller(deviceInfo.getCaller());
        request.setDevice(deviceInfo.getDevice());
        request.setVersion(type);

        return service.requestLexicon(request);
    }

    @GET("/hka/lottery")
    public Observable<Result<Object>> requestLottery(final String imei) {

        return service.requestLottery(imei);

    }

    @POST("/hka/video/play_or_like")
    public Observable<Result<ApiResponse<BaseData>>> requestPlayAndLikeNumber(int id, int action) {

        ActionRequest request = applyCommonParams(new ActionRequest());
        request.setId(id);
        request.setAction(action);

        return service.raisePlayAndLikeNumber(request);
    }

    @POST("/hka/video/list")
    public Observable<Result<ApiResponse<VideoPage>>> requestVideoList(int page, int type) {

        PageRequest request = applyCommonParams(new PageRequest());

        request.setPage(page);
        request.setType(type);

        return service.requestVideoList(request);
    }

    @POST("/hka/cp/update")
    public Observable<Result<ApiResponse<BaseData>>> updateCpInfo(UserProfileWithImei profile) {

        // Passes the device id to the profile's withImei before sending it.
        profile.withImei(deviceInfo.getId());

        return service.updateCpInfo(profile);
    }
}
