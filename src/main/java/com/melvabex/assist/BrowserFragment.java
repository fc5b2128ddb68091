/*
 * Hosts a WebView page screen that opens the start URL given in the fragment arguments, shows a
 * progress bar while pages load, and covers the page with an empty view when the main frame fails.
 * setupWebView configures the view, exposes a WebViewJsBridge to page scripts, and routes
 * navigation, image requests, alerts and downloads through its clients. handleUrl keeps http and
 * https links inside the view and hands other schemes to other apps as intents. currentUrl is
 * shared between the page-finished callback and handleUrl. A connectivity receiver registered in
 * onAttach and removed in onDetach keeps the error text in step with the network.
 */
package com.melvabex.assist;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.ActivityNotFoundException;
import android.content.BroadcastReceiver;
import android.content.ContentResolver;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.net.http.SslError;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.CookieManager;
import android.webkit.DownloadListener;
import android.webkit.JsResult;
import android.webkit.MimeTypeMap;
import android.webkit.SslErrorHandler;
import android.webkit.URLUtil;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ProgressBar;
import android.widget.TextView;
import android.widget.Toast;

import com.melvabex.assist.ui.webview.ExtendWebView;

import java.io.InputStream;
import java.net.URISyntaxException;
import java.net.URL;
import java.net.URLConnection;
import java.util.HashMap;
import java.util.Map;

import okhttp3.OkHttpClient;
import okhttp3.Request;

public class BrowserFragment extends BaseFragment {
    public static final String TAG = BrowserFragment.class.getSimpleName();

    /**
     * Created in onCreateView and destroyed and nulled in onDestroyView, so public methods that
     * touch it must run between those two calls.
     */
    private ExtendWebView webView;

    private View rootView;
    /**
     * URL of the last page that finished loading, so while a new page loads handleUrl still sees
     * the previous one; it stays null until the first page finishes, and until then links are
     * loaded with no extra headers.
     */
    private String currentUrl;

    private ProgressBar progressBar;
    private View emptyView;
    private TextView emptyText;
    private Button emptyButton;
    private ImageView emptyImage;

    /**
     * Both flags keep these defaults only when the fragment has no arguments at all; onCreateView
     * overwrites them from the bundle otherwise.
     */
    private boolean showProgress = true;
    private boolean canScrollHorizontally = true;
    /**
     * Start page, loaded once in onCreateView and again each time the empty view's button is
     * pressed.
     */
    private String indexUrl;
    /**
     * Handed to the JS bridge, which encodes it into the QR image it shares.
     */
    private String shareUrl;

    /**
     * The bundle is read in onCreateView under the EXTRA_* keys listed there.
     */
    public static BrowserFragment newInstance(Bundle args) {
        BrowserFragment fragment = new BrowserFragment();
        fragment.setArguments(args);
        return fragment;
    }

    private ContentResolver contentResolver;
    private MimeTypeMap mimeTypeMap;

    /**
     * Opens a separate connection to the URL just to read its Content-Type header; any exception
     * leaves "unknown", and a response with no such header gives null, so neither matches an image
     * type in the caller.
     */
    private String getContentType(String url) {
        String type = "unknown";
        try {
            URL u = new URL(url);
            URLConnection urlConnection = u.openConnection();
            type = urlConnection.getContentType();
        } catch (Exception er) {
        }
        return type;
    }

    private void setupWebView(ExtendWebView webView) {

        // Page scripts can close the screen; the null check keeps a call arriving after the
        // fragment is detached from failing.
        WebViewJsBridge webViewJsBridge = new WebViewJsBridge(getActivity(), new WebViewJsBridge.CloseListener() {
            @Override
            public void onClose() {
                if (getActivity() != null) {
                    getActivity().finish();
                }
            }
        }, shareUrl);
        WebSettings settings = webView.getSettings();
        settings.setUseWideViewPort(true);
        settings.setBlockNetworkImage(false);
        // Appends the device maker and model, e.g. " GGModel:<manufacturer>/<model>", to the stock
        // user agent.
        settings.setUserAgentString(settings.getUserAgentString() + " GGModel:" + Build.MANUFACTURER + "/" + Build.MODEL);
        settings.setDefaultTextEncodingName("UTF-8");
        CookieManager.getInstance().setAcceptCookie(true);

        // js
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setLoadWithOverviewMode(true); // 自适应屏幕
        settings.setDomStorageEnabled(true);
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
            // On API 21 and later, http resources inside an https page are blocked; older versions
            // keep the WebView default.
            settings.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        }

        // Page JavaScript reaches the bridge's @JavascriptInterface methods through the global
        // object named webViewJSInterface.
        webView.addJavascriptInterface(webViewJsBridge, "webViewJSInterface");

        // Webview Client
        webView.setWebViewClient(new WebViewClient() {
            @Override
            public void onLoadResource(WebView view, String url) {
                super.onLoadResource(view, url);
            }

            @Override
            public void onPageFinished(WebView view, String url) {
                super.onPageFinished(view, url);
                // Recording the URL here, not in onPageStarted, means a redirect chain leaves
                // currentUrl at the page that finally loaded.
                currentUrl = url;
                view.requestFocus();
                if (showProgress) {
                    setProgressVisible(false);
                }
                // 设置页面标题
                try {
                    // getActivity() is null once the fragment is detached; the resulting exception
                    // is swallowed so a late callback does nothing.
                    getActivity().setTitle(view.getTitle());
                } catch (Exception e) {
                    // ignore
                }
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                super.onPageStarted(view, url, favicon);
                if (showProgress) {
                    setProgressVisible(true);
                }
            }

            @Override
            public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
                super.onReceivedError(view, request, error);
                // A failed image or script leaves the page; only the page itself failing shows the error page.
                if (!request.isForMainFrame()) {
                    return;
                }
                // The bundled error page replaces the failed one, and the empty view shows the
                // text that updateErrorText last chose.
                webView.loadUrl("file:///android_asset/webview/error.html");
                emptyView.setVisibility(View.VISIBLE);
                emptyImage.setImageResource(R.drawable.playassist_mygame_empty_icon_sad);
            }

            @Override
            public void onReceivedSslError(WebView view, SslErrorHandler handler, SslError error) {
                handler.cancel(); // 证书无效时不继续加载
            }

            @Override
            public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
                WebResourceResponse response = null;
                try {
                    String type = getContentType(url);
                    if (("image/jpeg".equals(type) || "image/png".equals(type) || "image/jpg".equals(type))) {
                        OkHttpClient client = new OkHttpClient();
                        Request.Builder builder = new Request.Builder()
                                .url(url);
                        Request request = builder.build();
                        // The body stream is handed to the WebView unread; the WebView reads the
                        // image from it.
                        InputStream is = client.newCall(request).execute().body().byteStream();
                        response = new WebResourceResponse(type, "UTF-8", is);
                    }
                } catch (Exception e) {
                    e.printStackTrace();
                }
                return response;
            }

            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                // Returning true from handleUrl means the WebView never navigates on its own;
                // every link goes through that method.
                return handleUrl(getActivity(), view, url);
            }
        });


        webView.setWebChromeClient(new WebChromeClient() {
            @Override
            public boolean onJsAlert(WebView view, String url, String message, final JsResult result) {
                // 用原生对话框显示页面的 alert，点击确定后调用 JsResult.confirm()
                new AlertDialog.Builder(getActivity())
                        .setMessage(message)
                        .setCancelable(false)
                        .setPositiveButton(android.R.string.ok,
                                new DialogInterface.OnClickListener() {
                                    @Override
                                    public void onClick(DialogInterface dialog, int which) {
                                        result.confirm();
                                    }
                                }).show();
                // True tells the WebView the alert is handled here, so the page's alert call stays
                // pending until the OK button calls confirm.
                return true;
            }

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                super.onProgressChanged(view, newProgress);
                // Unlike onPageStarted, this ignores showProgress, so the bar reappears during
                // loads even when the arguments turned it off; for example 40 makes it visible at
                // 40, and 100 hides it.
                if (newProgress == 100) {
                    if (progressBar.getVisibility() != View.GONE) {
                        progressBar.setVisibility(View.GONE);
                    }
                } else {
                    if (progressBar.getVisibility() == View.GONE) {
                        progressBar.setVisibility(View.VISIBLE);
                    }
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }

            @Override
            public void onReceivedTitle(WebView view, String title) {
                super.onReceivedTitle(view, title);
            }
        });

        // Downloads are not saved in the app; the URL goes to any app that can VIEW it, with a
        // toast when none can.
        webView.setDownloadListener(new DownloadListener() {
            @Override
            public void onDownloadStart(String url, String userAgent, String contentDisposition, String mimetype, long contentLength) {
                // 处理下载请求
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    startActivity(intent);
                } catch (ActivityNotFoundException e) {
                    Toast.makeText(getActivity(), "找不到应用", Toast.LENGTH_SHORT).show();
                }
            }
        });
    }


    /**
     * The network check picks between a network-error and a data-error message; it runs on view
     * creation and on every connectivity broadcast.
     */
    private void updateErrorText() {
        if (ChannelHelper.isNetworkAvailable(getActivity())) {
            emptyText.setText(getString(R.string.error_tips_data));
        } else {
            emptyText.setText(getString(R.string.error_tips_net));
        }
    }

    private void setProgressVisible(boolean visible) {
        if (visible) {
            progressBar.setVisibility(View.VISIBLE);
        } else {
            progressBar.setVisibility(View.GONE);
        }
    }

    /**
     * Dereferences webView, so it must be called only while the view exists.
     */
    public void setHorizontalScrollEnabled(boolean enabled) {
        webView.setCanScrollHorizontally(enabled);
    }

    /**
     * Returns true only when the WebView had history to go back to; false, including after
     * onDestroyView, lets the caller handle BACK itself.
     */
    public boolean handleBackPressed() {
        boolean ret = false;
        if (webView != null && webView.canGoBack()) {
            // 消费掉BACK键
            webView.goBack();
            ret = true;
        } else {

            ret = false;
        }

        return ret;
    }

    /**
     * 解析Url
     */
    public boolean handleUrl(final Context context, WebView view, final String url) {
        // http and https links load in this view with extra headers; any other scheme is treated
        // as an intent for another app.
        if (URLUtil.isHttpUrl(url) || URLUtil.isHttpsUrl(url)) {
            // Room for the two headers this branch can add, Referer and Cookie.
            Map<String, String> extraHeaders = new HashMap<String, String>(2);
            if (!TextUtils.isEmpty(currentUrl)) {
                extraHeaders.put("Referer", currentUrl);
                // The current site's cookies go only to a link on the same host.
                if (TextUtils.equals(Uri.parse(url).getHost(), Uri.parse(currentUrl).getHost())) {
                    String cookie = CookieManager.getInstance().getCookie(currentUrl);
                    extraHeaders.put("Cookie", cookie);
                }
            }
            view.loadUrl(url, extraHeaders);
            return true;
        } else {
            try {
                // intent: URIs become full intents. The BROWSABLE category, together with the
                // cleared component and selector, means the target is resolved from its intent
                // filters rather than named by the link.
                Intent parsedIntent = Intent.parseUri(url, Intent.URI_INTENT_SCHEME);
                parsedIntent.addCategory(Intent.CATEGORY_BROWSABLE);
                parsedIntent.setComponent(null);
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.ICE_CREAM_SANDWICH_MR1) {
                    parsedIntent.setSelector(null);
                }
                context.startActivity(parsedIntent);
            } catch (URISyntaxException e) {
                e.printStackTrace();
                Intent intent = new Intent(Intent.ACTION_VIEW);
                intent.setData(Uri.parse(url));
                try {
                    context.startActivity(intent);
                } catch (android.content.ActivityNotFoundException ignored) {
                    e.printStackTrace();
                    Toast.makeText(context, "找不到应用", Toast.LENGTH_SHORT).show();
                }
            } catch (android.content.ActivityNotFoundException e) {
                Toast.makeText(context, "找不到应用", Toast.LENGTH_SHORT).show();
                e.printStackTrace();
            }
            // Also true on failure, so the WebView never tries to load a non-http scheme itself.
            return true;
        }
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);
    }

    @Override
    public void onAttach(Activity activity) {
        super.onAttach(activity);
        IntentFilter intentFilter = new IntentFilter();
        intentFilter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
        getActivity().registerReceiver(networkReceiver, intentFilter);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        contentResolver = getActivity().getContentResolver();
        mimeTypeMap = MimeTypeMap.getSingleton();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // 获取传递来的参数
        Bundle arg = getArguments();
        if (arg != null) {
            // With arguments present, a missing EXTRA_CAN_SCROLL_HORIZONTALLY key reads as false,
            // not the field's default of true.
            showProgress = arg.getBoolean("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_SHOW_PROGRESS", true);
            indexUrl = arg.getString("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_INDEX_URL");
            shareUrl = arg.getString("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_SHARE_URL");
            canScrollHorizontally = arg.getBoolean("com.iplay.assistant.ui.app.BrowserFragment.EXTRA_CAN_SCROLL_HORIZONTALLY");
        }
        try {
            // If inflation throws, the host activity is finished and no view is returned.
            rootView = inflater.inflate(R.layout.account_layout_browser, null);
        } catch (Exception e) {
            e.printStackTrace();
            Toast.makeText(getActivity(), getString(R.string.error_tips_data), Toast.LENGTH_SHORT).show();
            getActivity().finish();
            return null;
        }
        progressBar = (ProgressBar) rootView.findViewById(R.id.loading_progress);
        // Shows or hides the bar before the first page starts loading.
        setProgressVisible(showProgress);

        webView = (ExtendWebView) rootView.findViewById(R.id.bbs_webview);
        // Clients and settings are set before loadUrl so the first load already goes through them.
        setupWebView(webView);

        if (!TextUtils.isEmpty(indexUrl)) {
            webView.loadUrl(indexUrl);
        }

        setHorizontalScrollEnabled(canScrollHorizontally);

        emptyView = rootView.findViewById(R.id.emptyView);
        emptyText = (TextView) rootView.findViewById(R.id.emptyText);
        emptyButton = (Button) rootView.findViewById(R.id.emptyButton);
        emptyImage = (ImageView) rootView.findViewById(R.id.emptyImage);
        // Retry hides the empty view and reloads the start page; with no start page it only hides
        // the view.
        emptyButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                emptyView.setVisibility(View.GONE);
                if (!TextUtils.isEmpty(indexUrl)) {
                    webView.loadUrl(indexUrl);
                }
            }
        });

        // Sets the initial error text, which the network receiver refreshes later.
        updateErrorText();
        return rootView;
    }

    @Override
    public void onDestroyView() {
        super.onDestroyView();
        // Nulling the field makes handleBackPressed return false after the view is gone.
        if (webView != null) {
            webView.destroy();
            webView = null;
        }
    }

    @Override
    public void onDetach() {
        super.onDetach();
        getActivity().unregisterReceiver(networkReceiver);
    }

    /**
     * Created with the fragment, so the instance registered in onAttach is the same one
     * unregistered in onDetach.
     */
    private BroadcastReceiver networkReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent.getAction().equals(ConnectivityManager.CONNECTIVITY_ACTION)) {
                // 更新错误提示
                updateErrorText();
            }
        }
    };
}
