package com.melvabex.assist.data.api;

import com.melvabex.assist.ActionRequest;
import com.melvabex.assist.ApiResponse;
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
import com.melvabex.assist.ShareInfo;
import com.melvabex.assist.UpgradeInfo;
import com.melvabex.assist.UserProfile;
import com.melvabex.assist.UserProfileWithImei;
import com.melvabex.assist.VersionRequest;
import com.melvabex.assist.VideoPage;

import java.util.Map;

import retrofit2.adapter.rxjava.Result;
import retrofit2.http.Body;
import retrofit2.http.GET;
import retrofit2.http.POST;
import retrofit2.http.Query;
import retrofit2.http.QueryMap;

import rx.Observable;

/**
 * 游戏助手接口。
 */
public interface KogService {

    /**
     * 返回接口版本描述信息
     *
     * @return 版本信息
     */
    @POST("/hka/version")
    Observable<Result<ApiResponse<UpgradeInfo>>> checkVersion(@Body BaseRequest params);

    /**
     * 查询分享相关信息
     *
     * @return 分享相关信息
     */
    @POST("/hka/base/get_config")
    Observable<Result<ApiResponse<ShareInfo>>> requestConfig(@Body BaseRequest param);

    /**
     * 绑定邀请码
     *
     * @param body 提交的内容对象
     * @return 操作结果
     */
    @POST("/hka/invite/bind")
    Observable<Result<ApiResponse<BaseData>>> inviteBind(@Body InviteRequest body);

    /**
     * 提交CP 用户资料
     *
     * @param profile 提交的内容对象
     * @return 操作结果
     */
    @POST("/hka/cp/create")
    Observable<Result<ApiResponse<BaseData>>> publishCpInfo(@Body UserProfile profile);

    /**
     * 提示CP 用户 资料有误
     *
     * @param request 提交的内容对象
     * @return 操作结果
     */
    @POST("/hka/cp/tip")
    Observable<Result<ApiResponse<BaseData>>> reportCp(@Body CpSwitchRequest request);

    /**
     * 根据需求筛选CP 列表
     *
     * @param body 提交的内容对象
     * @return 满足筛选条件的CP 列表
     */
    @POST("/hka/cp/get_list")
    Observable<Result<ApiResponse<CpList>>> requestCpList(@Body ProfileUpdate body);

    /**
     * 根据需求筛选CP 列表
     *
     * @param request 提交的内容对象
     * @return 满足筛选条件的CP 列表
     */
    @POST("/hka/cp/get_list")
    Observable<Result<ApiResponse<CpList>>> requestCpList(@Body BaseRequest request, @Query("pageName") int pageName, @Query("pageSize") int pageSize, @Query("platform") int channelOS, @Query("system") int channelMode, @Query("sex") int wantedSex, @Query("level") String wantedTier);

    /**
     * 根据需求筛选CP 列表
     *
     * @param request 提交的内容对象
     * @return 满足筛选条件的CP 列表
     */
    @POST("/hka/cp/get_list")
    Observable<Result<ApiResponse<CpList>>> requestCpList(@Body BaseRequest request, @QueryMap Map<String, String> queryMap);

    /**
     * 根据imei 查询当前的CP 用户信息
     *
     * @param imei 用户唯一身份标志
     * @return CP 信息
     */
    @POST("/hka/cp/detail")
    Observable<Result<ApiResponse<CpResult>>> requestCurrentCp(@Query("imei") String imei);

    /**
     * 获取词库
     *
     * @param version 提交的内容对象
     * @return 词库数据
     */
    @POST("/hka/lexicon/get")
    Observable<Result<ApiResponse<LexiconData>>> requestLexicon(@Body VersionRequest version);

    /**
     * 根据imei 获取用户的抽奖状态
     *
     * @param imei 用户唯一标识
     * @return 状态码
     */
    @GET("/hka/lottery")
    Observable<Result<Object>> requestLottery(@Query("imei") String imei);

    /**
     * Paths begin with "/", so Retrofit resolves them against the host root, and any path in the
     * base URL is dropped.
     */
    @POST("/hka/video/play_or_like")
    Observable<Result<ApiResponse<BaseData>>> raisePlayAndLikeNumber(@Body ActionRequest request);

    /**
     * 获取视频列表
     *
     * @param request 提交的内容
     * @return VideoPage
     */
    @POST("/hka/video/list")
    Observable<Result<ApiResponse<VideoPage>>> requestVideoList(@Body PageRequest request);

    /**
     * 提交吐槽信息
     *
     * @param params 提交的内容对象
     * @return 操作结果
     */
    @POST("/hka/feedback")
    Observable<Result<ApiResponse<BaseData>>> publishTrashalkInfo(@Body PictContent params);

    /**
     * 更新CP 用户信息
     *
     * @param profile 提交的内容对象
     * @return 操作结果
     */
    @POST("/hka/cp/update")
    Observable<Result<ApiResponse<BaseData>>> updateCpInfo(@Body UserProfileWithImei profile);
}
