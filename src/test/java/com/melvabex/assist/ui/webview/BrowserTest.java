/*
 * Exercises the in-app browser activity against the local test server. The tests cover the page it
 * opens from its intent, the JavaScript bridge it registers, how its WebViewClient handles links,
 * errors and downloads, and its key handling. open() builds the activity from a page url and a
 * share url. The tests then call the WebView's client, download listener and bridge directly
 * through Robolectric's ShadowWebView, since no real page runs. request() supplies minimal
 * WebResourceRequest objects for the error callbacks.
 */
package com.melvabex.assist.ui.webview;

import android.content.Intent;
import android.os.Environment;
import android.view.KeyEvent;
import android.view.View;
import android.webkit.CookieManager;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;

import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.melvabex.assist.AssistApplication;
import com.melvabex.assist.R;
import com.melvabex.assist.ServerRule;
import com.melvabex.assist.WebViewJsBridge;

import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWebView;

import java.io.File;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class BrowserTest {

    @Rule
    public ServerRule serverRule = new ServerRule();

    /**
     * Starts the browser with the page to load and the share page, and setup() runs the full
     * create-to-resume lifecycle.
     */
    AccountWebviewActivity open(String url) {
        Intent intent = new Intent(RuntimeEnvironment.getApplication(), AccountWebviewActivity.class)
                .putExtra("url", url).putExtra("shareUrl", "http://127.0.0.1:8090/share.html");
        ActivityController<AccountWebviewActivity> controller = Robolectric.buildActivity(AccountWebviewActivity.class, intent);
        return controller.setup().get();
    }

    @Test
    public void pageLoadsWithItsJsBridge() {
        AccountWebviewActivity activity = open("http://127.0.0.1:8090/lottery.html?imei=1");
        WebView webView = activity.findViewById(R.id.bbs_webview);
        ShadowWebView shadow = shadowOf(webView);
        assertEquals("http://127.0.0.1:8090/lottery.html?imei=1", shadow.getLastLoadedUrl());
        // The bridge is found by the name pages call it with.
        WebViewJsBridge bridge = (WebViewJsBridge) shadow.getJavascriptInterface("webViewJSInterface");

        // getDeviceAndCaller returns one JSON text: a device object holding this device's id and a
        // caller object holding the app's package name.
        JsonObject both = JsonParser.parseString(bridge.getDeviceAndCaller()).getAsJsonObject();
        String imei = AssistApplication.getInstance().getDataManager().getId();
        assertEquals(imei, both.getAsJsonObject("device").get("imei").getAsString());
        assertEquals("com.melvabex.assist", both.getAsJsonObject("caller").get("pkgName").getAsString());

        // Sharing writes the app icon to external storage, so storage must read as mounted.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        bridge.shareImage();
        File icon = new File(Environment.getExternalStorageDirectory(), "icon.png");
        assertTrue(icon.length() > 0);
        // The share goes through a chooser that wraps an ACTION_SEND intent.
        Intent chooser = shadowOf(activity).getNextStartedActivity();
        assertEquals(Intent.ACTION_CHOOSER, chooser.getAction());
        Intent share = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals(Intent.ACTION_SEND, share.getAction());

        // a link in the page loads in place, with the page as referer and its cookies
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW, webView.getSettings().getMixedContentMode());
        CookieManager.getInstance().setCookie("http://127.0.0.1:8090/", "session=1");
        // Finishing a page records it, and its url becomes the Referer sent with the next link.
        shadow.getWebViewClient().onPageFinished(webView, "http://127.0.0.1:8090/lottery.html");
        // Returning true means the client loads the link itself, adding the headers checked below.
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://127.0.0.1:8090/share.html"));
        assertEquals("http://127.0.0.1:8090/share.html", shadow.getLastLoadedUrl());
        assertEquals("http://127.0.0.1:8090/lottery.html", shadow.getLastAdditionalHttpHeaders().get("Referer"));
        assertEquals("session=1", shadow.getLastAdditionalHttpHeaders().get("Cookie"));
        // a link to another site gets none of this site's cookies
        assertTrue(shadow.getWebViewClient().shouldOverrideUrlLoading(webView, "http://other.example/page.html"));
        assertEquals("http://other.example/page.html", shadow.getLastLoadedUrl());
        // The cookie header is left out entirely rather than sent empty.
        assertFalse(shadow.getLastAdditionalHttpHeaders().containsKey("Cookie"));

        // only the back key goes back in the page
        shadow.setCanGoBack(true);
        // Any other key leaves the history alone, even though the page can go back.
        activity.onKeyDown(KeyEvent.KEYCODE_VOLUME_DOWN, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_VOLUME_DOWN));
        assertEquals(0, shadow.getGoBackInvocations());
        activity.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        assertEquals(1, shadow.getGoBackInvocations());

        // a download that no app can open
        shadowOf(activity.getApplication()).checkActivities(true);
        // The download listener is given a type no app handles.
        shadow.getDownloadListener().onDownloadStart("http://127.0.0.1:8090/x.bin", "", "", "application/x-unknown", 3);
        assertEquals("找不到应用", ShadowToast.getTextOfLatestToast());

        // closeH5, as called from the page, finishes the activity.
        bridge.closeH5();
        assertTrue(activity.isFinishing());
    }

    /**
     * Builds a GET request with no headers and no gesture, since only its url and whether it is
     * the main frame matter to the client.
     */
    static WebResourceRequest request(final String url, final boolean mainFrame) {
        return new WebResourceRequest() {
            public android.net.Uri getUrl() { return android.net.Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public java.util.Map<String, String> getRequestHeaders() { return new java.util.HashMap<>(); }
        };
    }

    @Test
    public void aFailingPageShowsTheErrorPageAndRetryReloads() {
        AccountWebviewActivity activity = open("http://127.0.0.1:8090/missing.html");
        WebView webView = activity.findViewById(R.id.bbs_webview);
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return -2; }
            public CharSequence getDescription() { return "net::ERR_CONNECTION_REFUSED"; }
        };
        View empty = activity.findViewById(R.id.emptyView);
        // one image of the page failing leaves the page
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://127.0.0.1:8090/logo.png", false), error);
        assertEquals("http://127.0.0.1:8090/missing.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.GONE, empty.getVisibility());

        // A failed main frame swaps in the bundled error page and shows the error view.
        shadowOf(webView).getWebViewClient().onReceivedError(webView, request("http://127.0.0.1:8090/missing.html", true), error);
        assertEquals("file:///android_asset/webview/error.html", shadowOf(webView).getLastLoadedUrl());
        assertEquals(View.VISIBLE, empty.getVisibility());

        // The retry button hides the error view and loads the original url again.
        activity.findViewById(R.id.emptyButton).performClick();
        assertEquals(View.GONE, empty.getVisibility());
        assertEquals("http://127.0.0.1:8090/missing.html", shadowOf(webView).getLastLoadedUrl());
    }

    @Test
    public void theErrorPageShipsWithTheApp() throws Exception {
        // read() gives -1 for an empty file and the first byte otherwise, so this proves the asset
        // opens and starts with a non-zero byte.
        assertTrue(RuntimeEnvironment.getApplication().getAssets().open("webview/error.html").read() > 0);
    }
}
