package com.melvabex.tracker.ext;

import android.content.Context;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the event tracker's client, which no registry serves. It sends nothing to its
 * events url: it keeps each logged event, with the user properties in force, so that a run can
 * read them.
 */
public class TrackerClientExt {

    public static final List<TrackerClientExt> CLIENTS = Collections.synchronizedList(new ArrayList<TrackerClientExt>());

    public final List<String> actions = Collections.synchronizedList(new ArrayList<String>());
    public final List<JSONObject> events = Collections.synchronizedList(new ArrayList<JSONObject>());
    public String clientKey;
    public String url;
    public String dbName;
    public JSONObject userProperties;

    TrackerClientExt() {
        CLIENTS.add(this);
    }

    public void initialize(Context context, String clientKey) {
        this.clientKey = clientKey;
    }

    public void injectUrl(String url) {
        this.url = url;
    }

    public void injectDbHelper(String dbName) {
        this.dbName = dbName;
    }

    public void setUserProperties(JSONObject properties) {
        userProperties = properties;
    }

    public void logEvent(String action, JSONObject params) {
        actions.add(action);
        events.add(params);
    }
}
