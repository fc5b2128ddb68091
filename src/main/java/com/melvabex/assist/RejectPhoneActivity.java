package com.melvabex.assist;

import android.os.Bundle;
import android.text.format.DateFormat;
import android.widget.ArrayAdapter;
import android.widget.ListView;
import android.widget.TextView;

import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

/**
 * The calls rejected while the game ran, newest first.
 */
public class RejectPhoneActivity extends LoadingActivity {

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_record_list);
        showRecords(R.string.reject_phone_title, InterruptionLog.CALLS);
    }

    void showRecords(int title, String list) {
        ((TextView) findViewById(R.id.record_title)).setText(title);
        List<String> rows = new ArrayList<>();
        for (JSONObject entry : InterruptionLog.entries(this, list)) {
            String text = entry.optString("text", "");
            rows.add(entry.optString("title") + (text.isEmpty() ? "" : "\n" + text) + "\n"
                    + DateFormat.format("yyyy-MM-dd HH:mm", entry.optLong("time")));
        }
        ListView listView = (ListView) findViewById(android.R.id.list);
        listView.setEmptyView(findViewById(android.R.id.empty));
        listView.setAdapter(new ArrayAdapter<>(this, R.layout.input_method_shortcut_textview, rows));
    }
}
