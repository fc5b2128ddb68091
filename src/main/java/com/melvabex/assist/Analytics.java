/*
 * Forwards analytics events to two backends, the TrackerExt client and the TCAgent SDK, through
 * static state. init sets both up and stores the context that trackEvent later passes to TCAgent,
 * so init has to run before the first event. trackEvent sends the tracker a JSONObject copy of the
 * params and sends TCAgent the map itself.
 */
package com.melvabex.assist;

import android.content.Context;

import com.tendcloud.tenddata.TCAgent;
import com.melvabex.tracker.ext.TrackerClientExt;
import com.melvabex.tracker.ext.TrackerExt;

import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

public class Analytics {

	private static TrackerClientExt tracker = TrackerExt.newTrackerClientExt();
	private static Context context;

	public static void init(Context ctx, String clientKey, String tdAnalyticsAppId, String channel) {
		tracker.initialize(ctx, clientKey);
		tracker.injectUrl("http://events.tracker.example/events");
		tracker.injectDbHelper("com.melvabex.tracker.db");
		JSONObject userProperties = new JSONObject();
		try {
			userProperties.put("[yyhd]channel", channel);
		} catch (Exception e) {
			e.printStackTrace();
		}
		tracker.setUserProperties(userProperties);

		// TalkingData
		TCAgent.init(ctx, tdAnalyticsAppId, channel);
		TCAgent.setReportUncaughtExceptions(true);
		context = ctx;
	}

	public static void trackEvent(String action, Map<String, String> params) {
		JSONObject obj = toJsonObject(params);
		tracker.logEvent(action, obj);

		TCAgent.onEvent(context, action, null, params);

	}

	/**
	 * A null or empty map gives an empty object; an entry whose put fails is printed and left out,
	 * and the other entries still go in.
	 */
	private static JSONObject toJsonObject(Map<String, String> params) {
		JSONObject obj = new JSONObject();
		if (params != null && !params.isEmpty()) {
			for (Map.Entry<String, String> entry : params.entrySet()) {
				try {
					obj.put(entry.getKey(), entry.getValue());
				} catch (JSONException e) {
					e.printStackTrace();
				}
			}
		}
		return obj;
	}
}
