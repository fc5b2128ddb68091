package com.tendcloud.tenddata;

import android.content.Context;

import java.util.ArrayList;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Stand-in for TalkingData's analytics agent, which no registry serves. It sends nothing: it keeps
 * the events that it is given, so that a run can read them.
 */
public final class TCAgent {

    public static final List<Event> EVENTS = Collections.synchronizedList(new ArrayList<Event>());
    static String appId;
    static String channel;
    static boolean reportUncaughtExceptions;

    private TCAgent() {
    }

    public static void init(Context context, String appId, String channel) {
        TCAgent.appId = appId;
        TCAgent.channel = channel;
    }

    /**
     * Only the flag is stored here and no crash handler is installed, while TalkingData's agent
     * begins reporting uncaught exceptions when this is set to true.
     */
    public static void setReportUncaughtExceptions(boolean report) {
        reportUncaughtExceptions = report;
    }

    public static void onEvent(Context context, String eventId, String label, Map<String, ?> params) {
        EVENTS.add(new Event(eventId, label, params == null ? null : new HashMap<String, Object>(params)));
    }

    public static final class Event {
        public final String id;
        public final String label;
        public final Map<String, Object> params;

        Event(String id, String label, Map<String, Object> params) {
            this.id = id;
            this.label = label;
            this.params = params;
        }
    }
}
