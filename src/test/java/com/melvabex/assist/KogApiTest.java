/*
 * Calls each KogApi endpoint against the local KogServer and checks both the reply and the JSON
 * body the server recorded. Replies come as retrofit Result objects read with
 * toBlocking().single(). data() asserts success and unwraps the reply, while rc() reads a result
 * code without asserting. assertDeviceAndCaller() checks the device and caller fields that every
 * request body must carry.
 */
package com.melvabex.assist;

import com.google.gson.JsonObject;
import com.melvabex.assist.data.api.KogApi;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.adapter.rxjava.Result;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

/**
 * Every KogApi call against the backend stand-in: what the app sends and what it reads back.
 */
@RunWith(RobolectricTestRunner.class)
public class KogApiTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    KogApi api;
    String imei;

    @Before
    public void create() {
        // The same RequestPayload builds the api and supplies the device id, so the imei checked
        // in request bodies is the one this device sends.
        RequestPayload payload = AssistApplication.getInstance().getDataManager();
        api = KogApi.create(AssistApplication.getBaseUrl(false), payload);
        imei = payload.getId();
    }

    /**
     * Fails on a transport error, reporting the error text, or on a non-zero result code;
     * otherwise it returns the body's data.
     */
    static <T extends BaseData> T data(Result<ApiResponse<T>> result) {
        assertFalse(String.valueOf(result.error()), result.isError());
        assertEquals(0, result.response().body().getResultCode());
        return result.response().body().getData();
    }

    static int rc(Result<? extends ApiResponse<?>> result) {
        return result.response().body().getResultCode();
    }

    /**
     * Returns the last body the server recorded for the path; if nothing was sent to that path,
     * get() throws IndexOutOfBoundsException.
     */
    JsonObject lastSent(String path) {
        java.util.List<JsonObject> bodies = serverRule.server.received(path);
        return bodies.get(bodies.size() - 1);
    }

    void assertDeviceAndCaller(String path) {
        JsonObject sent = lastSent(path);
        assertEquals(imei, sent.getAsJsonObject("device").get("imei").getAsString());
        assertTrue(sent.getAsJsonObject("device").has("network"));
        assertEquals("com.melvabex.assist", sent.getAsJsonObject("caller").get("pkgName").getAsString());
        assertEquals("official", sent.getAsJsonObject("caller").get("channel").getAsString());
    }

    @Test
    public void theDeviceIdIsStable() {
        // A fresh DeviceInfo must derive the same id that the payload holds.
        assertEquals(imei, new DeviceInfo(AssistApplication.getInstance()).getId());
        assertFalse(imei.isEmpty());
    }

    @Test
    public void versionConfigLexiconAndVideos() {
        UpgradeInfo upgrade = data(api.checkVersion().toBlocking().single());
        assertEquals("111", upgrade.getLatestVerCode());
        assertEquals("http://127.0.0.1:8090/releases/assist-1.1.0.apk", upgrade.getLastUrl());
        assertDeviceAndCaller("/hka/version");

        ShareInfo config = data(api.getConfig().toBlocking().single());
        // The lottery link carries the imei that the request sent.
        assertEquals("http://127.0.0.1:8090/lottery.html?imei=" + imei, config.getLotteryPageUrl());
        assertDeviceAndCaller("/hka/base/get_config");

        LexiconData lexicon = data(api.requestLexicon(1).toBlocking().single());
        assertEquals("集合推塔", lexicon.getLexicon().getFieldDirector().getGoodWords().get(0));
        assertEquals(1, lastSent("/hka/lexicon/get").get("version").getAsInt());
        assertDeviceAndCaller("/hka/lexicon/get");

        // The arguments pick the page: (1, 0) is empty and points on to page 2, while (0, 0) holds
        // three videos.
        VideoPage page = data(api.requestVideoList(1, 0).toBlocking().single());
        assertEquals(2, page.getNextPage());
        assertTrue(page.getVideos().isEmpty());
        page = data(api.requestVideoList(0, 0).toBlocking().single());
        assertEquals(3, page.getVideos().size());
        assertDeviceAndCaller("/hka/video/list");

        int id = page.getVideos().get(0).getId();
        // The calls with 1 and with 0 together raise both the like count and the play count by
        // exactly one, as read back from a fresh list.
        data(api.requestPlayAndLikeNumber(id, 1).toBlocking().single());
        data(api.requestPlayAndLikeNumber(id, 0).toBlocking().single());
        assertDeviceAndCaller("/hka/video/play_or_like");
        VideoItem again = data(api.requestVideoList(0, 0).toBlocking().single()).getVideos().get(0);
        assertEquals(page.getVideos().get(0).getLikeNum() + 1, again.getLikeNum());
        assertEquals(page.getVideos().get(0).getPlayNum() + 1, again.getPlayNum());
    }

    @Test
    public void invitesAndTheLotteryState() {
        // Binding one's own imei answers code 2. Once a first inviter is bound, another answers
        // code 1, so a device keeps one inviter.
        assertEquals(2, rc(api.inviteBind(imei).toBlocking().single()));
        data(api.inviteBind("friend").toBlocking().single());
        assertEquals("friend", lastSent("/hka/invite/bind").get("inviter").getAsString());
        assertDeviceAndCaller("/hka/invite/bind");
        assertEquals(1, rc(api.inviteBind("someone else").toBlocking().single()));

        Result<Object> lottery = api.requestLottery(imei).toBlocking().single();
        // The lottery reply is untyped, so its body is a plain Map whose data entry holds the
        // bound inviter.
        Map<?, ?> state = (Map<?, ?>) ((Map<?, ?>) lottery.response().body()).get("data");
        assertEquals("friend", state.get("inviter"));
    }

    @Test
    public void cpsAreCreatedListedReportedAndUpdated() {
        // Before any CP is published, the current one reads as invalid.
        assertTrue(data(api.requestCurrentCp().toBlocking().single()).isCpInvalid());

        UserProfile profile = new UserProfile();
        profile.setAvatar("AQID");
        profile.setNickName("小乔");
        profile.setIntro("一起上分");
        profile.setGoodAt("1,3");
        profile.setPlatform(2);
        profile.setSystem(1);
        profile.setSex(2);
        profile.setLevel(4);
        data(api.publishCpInfo(profile).toBlocking().single());
        assertDeviceAndCaller("/hka/cp/create");

        CpInfo mine = data(api.requestCurrentCp().toBlocking().single()).getCp();
        assertEquals("小乔", mine.getNickName());
        // The numeric goodAt codes sent as 1,3 come back as names.
        assertEquals("上单,中单", mine.getGoodAt());
        assertEquals(imei, lastSent("/hka/cp/detail").getAsJsonObject("query").get("imei").getAsString());

        // These are filtered list queries: one filter set matches the published CP and another
        // matches none. In the longer form, the trailing comma in 3,4, still matches, while 5 does
        // not.
        assertEquals(1, data(api.requestCpList(2, 1, 2, 4).toBlocking().single()).getCps().size());
        assertDeviceAndCaller("/hka/cp/get_list");
        assertTrue(data(api.requestCpList(1, 1, 0, 0).toBlocking().single()).isCpsEmpty());
        assertEquals(1, data(api.requestCpList(1, 20, 0, 0, 0, "3,4,").toBlocking().single()).getCps().size());
        assertTrue(data(api.requestCpList(1, 20, 0, 0, 0, "5").toBlocking().single()).isCpsEmpty());
        // The map form takes keys such as those that parseQuery reads back from a load-more URL.
        Map<String, String> query = new LinkedHashMap<>();
        query.put("pageName", "1");
        query.put("level", "0");
        assertEquals(1, data(api.requestCpList(query).toBlocking().single()).getCps().size());
        assertDeviceAndCaller("/hka/cp/get_list");

        data(api.reportCp(0, mine.getId(), "昵称不符").toBlocking().single());
        assertDeviceAndCaller("/hka/cp/tip");
        // A report with an empty reason is refused with code 1.
        assertEquals(1, rc(api.reportCp(0, mine.getId(), "").toBlocking().single()));

        profile.setIntro("只打排位");
        // Updates go through UserProfileWithImei; the new intro is then read back from the current
        // CP.
        data(api.updateCpInfo(UserProfileWithImei.fromUserProfile(profile)).toBlocking().single());
        assertEquals("只打排位", data(api.requestCurrentCp().toBlocking().single()).getCp().getIntro());
    }

    @Test
    public void feedbackWithAndWithoutAPicture() {
        data(api.publishTrashalkInfo("很好用", null).toBlocking().single());
        // A null picture is sent as an empty pict string.
        assertEquals("", lastSent("/hka/feedback").get("pict").getAsString());
        assertDeviceAndCaller("/hka/feedback");
        // Blank text is refused with code 1 even when a picture is given.
        assertEquals(1, rc(api.publishTrashalkInfo(" ", "AQID").toBlocking().single()));
    }

    @Test
    public void noServerGivesAnErrorResult() {
        // With the server gone the call still emits, giving a Result flagged as an error rather
        // than a thrown exception.
        serverRule.server.stop();
        assertTrue(api.checkVersion().toBlocking().single().isError());
    }
}
