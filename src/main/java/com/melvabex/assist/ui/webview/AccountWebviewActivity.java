/*
 * Shows a web page in a browser fragment hosted by this activity. launch passes the page URL and a
 * share URL as intent extras, and onCreate reads them into the public fields. On first creation
 * those values go into the fragment's arguments and the fragment is added under its class's simple
 * name. On re-creation the fragment is found again by that same tag. The back key is offered to
 * the fragment before the activity handles it.
 */
package com.melvabex.assist.ui.webview;

import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.view.KeyEvent;

import com.melvabex.assist.BrowserFragment;
import com.melvabex.assist.LoadingActivity;
import com.melvabex.assist.R;

public class AccountWebviewActivity extends LoadingActivity {
    public String url;
    public String shareUrl;
    private BrowserFragment webFragment;

    /**
     * FLAG_ACTIVITY_NEW_TASK lets callers start this screen from a non-activity Context, such as a
     * service or the application context.
     */
    public static void launch(Context context, String url, String shareUrl) {
        Intent intent = new Intent(context, AccountWebviewActivity.class);
        intent.putExtra("url", url);
        intent.putExtra("shareUrl", shareUrl);
        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
        context.startActivity(intent);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        this.url = this.getIntent().getStringExtra("url");
        this.shareUrl = this.getIntent().getStringExtra("shareUrl");
        this.setContentView(R.layout.account_layout_webview);
        // A null bundle means first creation. On re-creation the fragment manager restores the
        // fragment itself, so adding it here again would stack a second copy.
        if (savedInstanceState == null) {
            Bundle args = new Bundle();
            args.putBoolean("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_SHOW_PROGRESS", true);
            args.putString("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_INDEX_URL", this.url);
            args.putString("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_SHARE_URL", this.shareUrl);
            this.webFragment = BrowserFragment.newInstance(args);
            this.getSupportFragmentManager().beginTransaction().add(R.id.fragment_container, this.webFragment, BrowserFragment.class.getSimpleName()).commit();
        } else {
            // The lookup relies on the same tag used in add above. If the two tags differ,
            // webFragment is null and the back key handling in onKeyDown throws.
            this.webFragment = (BrowserFragment) this.getSupportFragmentManager().findFragmentByTag(BrowserFragment.class.getSimpleName());
        }
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event) {
        // The fragment gets the back key first. Default key handling runs for every other key, and
        // for back when it returns false.
        return keyCode == KeyEvent.KEYCODE_BACK && this.webFragment.handleBackPressed() ? true : super.onKeyDown(keyCode, event);
    }
}
