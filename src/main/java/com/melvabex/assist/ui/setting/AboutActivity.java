/*
 * Shows the about screen. After the layout is bound, the version text view is filled with a string
 * resource parsed as HTML, so tags inside that resource render as formatting. The back icon is the
 * only view the click handler reacts to, and it closes the screen.
 */
package com.melvabex.assist.ui.setting;

import android.os.Bundle;
import android.text.Html;
import android.view.View;
import android.widget.ImageView;
import android.widget.TextView;

import butterknife.BindView;
import butterknife.ButterKnife;
import butterknife.OnClick;

import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.R;

public class AboutActivity extends LoadingActivity {
    @BindView(R.id.iv_about_back)
    ImageView iv_about_back;
    @BindView(R.id.tv_version)
    TextView tv_version;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_about_layout);
        ButterKnife.bind(this);
        showVersion();
    }

    private void showVersion() {
        tv_version.setText(Html.fromHtml(getString(R.string.setting_about_content)));
    }

    @OnClick
    void onClick(View v) {
        if (v == iv_about_back) {
            finish();
        }
    }

}
