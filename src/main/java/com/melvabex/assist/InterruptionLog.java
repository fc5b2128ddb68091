/*
 * Keeps two lists of held-back interruptions, calls and notifications, as JSON arrays in the
 * game_assist_log preferences under the keys CALLS and NOTIFICATIONS. add writes the new entry at
 * the front. entries reads a list back. show turns a list into text rows on a record-list screen.
 */
package com.melvabex.assist;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * What was held back while the game ran: rejected calls and hidden notifications, kept in the
 * preferences, newest first.
 */
final class InterruptionLog {

    static final String CALLS = "rejected_calls";
    static final String NOTIFICATIONS = "held_notifications";

    private InterruptionLog() {
    }

    static void add(Context context, String list, String title, String text, long time) {
        SharedPreferences preferences = context.getSharedPreferences("game_assist_log", Context.MODE_PRIVATE);
        // A stored value that does not parse comes back empty, so the next add replaces it with a
        // list holding only the new entry.
        JSONArray entries = read(preferences, list);
        JSONArray updated = new JSONArray();
        try {
            // The new entry goes first and the old ones are copied after it, which keeps the list
            // newest first. When text is null, org.json drops the "text" key altogether.
            updated.put(new JSONObject().put("title", title).put("text", text).put("time", time));
            for (int i = 0; i < entries.length(); i++) {
                updated.put(entries.get(i));
            }
        } catch (JSONException e) {
            // The checked JSONException is turned into an unchecked failure, so callers need no
            // try block.
            throw new IllegalStateException(e);
        }
        preferences.edit().putString(list, updated.toString()).apply();
    }

    /**
     * Each entry as {title, text, time}, newest first.
     */
    static List<JSONObject> entries(Context context, String list) {
        JSONArray entries = read(context.getSharedPreferences("game_assist_log", Context.MODE_PRIVATE), list);
        List<JSONObject> result = new ArrayList<>();
        for (int i = 0; i < entries.length(); i++) {
            // optJSONObject yields null for an element that is not an object.
            result.add(entries.optJSONObject(i));
        }
        return result;
    }

    /**
     * Lists one of the lists on a screen of the activity_record_list layout, under its title.
     */
    static void show(Activity activity, int title, String list) {
        ((TextView) activity.findViewById(R.id.record_title)).setText(title);
        List<String> rows = new ArrayList<>();
        for (JSONObject entry : entries(activity, list)) {
            // The "" default covers entries saved without text, so such rows get no blank second
            // line.
            String text = entry.optString("text", "");
            // A row reads: the title, then the text on its own line when present, then the time as
            // yyyy-MM-dd HH:mm.
            rows.add(entry.optString("title") + (text.isEmpty() ? "" : "\n" + text) + "\n"
                    + DateFormat.format("yyyy-MM-dd HH:mm", entry.optLong("time")));
        }
        ListView listView = (ListView) activity.findViewById(android.R.id.list);
        // The android.R.id.empty view is shown in place of the list while there are no rows.
        listView.setEmptyView(activity.findViewById(android.R.id.empty));
        listView.setAdapter(new ArrayAdapter<>(activity, R.layout.input_method_shortcut_textview, rows));
    }

    private static JSONArray read(SharedPreferences preferences, String list) {
        try {
            // A list that has never been written reads as "[]", an empty array.
            return new JSONArray(preferences.getString(list, "[]"));
        } catch (JSONException e) {
            return new JSONArray();
        }
    }
}
