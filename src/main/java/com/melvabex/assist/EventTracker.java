/*
 * Builds the parameter maps for two named events, a page being shown and the app starting, and
 * sends them through Analytics.trackEvent.
 */
package com.melvabex.assist;

import java.util.HashMap;
import java.util.Map;

public class EventTracker {
	
	public static void trackPageResume(String name){
		Map<String,String> params = new HashMap<>();
		params.put("param_current_page", name);
		Analytics.trackEvent("action_page_show_resume", params);
	}
	
	public static void trackAppStart(String cmdline,String processName){
		Map<String,String> params = new HashMap<>();
		params.put("param_cmdline", cmdline);
		params.put("param_processname", processName);
		Analytics.trackEvent("action_app_box_start", params);
	}
	
}
