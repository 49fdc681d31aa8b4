/*
 * Hosts the billing site in a WebView. onCreate binds the layout, sets up the WebView's settings,
 * cookies, JavaScript bridge and clients, and starts a NetworkMonitor. It then either loads the
 * base URL with the device credentials as cookies and headers, or queues the offline
 * UiStateUpdater. Network callbacks and the back-press timer also act through UiStateUpdater
 * runnables created with an int and this activity, and those runnables share the reloadPending and
 * backPressedOnce flags. The credentials are read from PrefsHolder prefs under the keys that
 * SplashActivity stores. onDestroy removes handler callbacks, unregisters the network callback and
 * destroys the WebView.
 */
package com.ixnoren.ispclient;

import databinding.ActivityMainBinding;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.View;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.view.WindowManager;
import android.webkit.CookieManager;
import android.webkit.ValueCallback;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.Toast;

import androidx.appcompat.app.AppCompatActivity;
import androidx.core.view.m_2;
import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;
import androidx.viewbinding.ViewBindings;

import com.google.android.material.button.MaterialButton;
import com.google.android.material.datepicker.x;

import java.util.HashMap;

import app.ui.host.BlockLongClickListener;
import app.ui.host.JsBridge;
import app.ui.host.MainChromeClient;
import app.ui.host.MainWebViewClient;
import app.ui.host.NetworkStateCallback;
import app.ui.host.NetworkStateListener;
import app.ui.host.PrefsHolder;
import app.ui.host.UiStateUpdater;

import network.NetworkMonitor;

/**
 * Both listener methods hand their work to runOnUiThread, so view changes happen on the main
 * thread whatever thread the monitor calls from.
 */
public class MainActivity extends AppCompatActivity implements NetworkStateListener {

    public static final int NO_FLAGS = 0;

    public ActivityMainBinding binding;
    public NetworkMonitor networkMonitor;
    public PrefsHolder session;

    /**
     * A main-looper handler used for the delayed back-press runnable. onDestroy clears all of its
     * pending messages.
     */
    public Handler handler;

    /**
     * The pending file chooser callback. onActivityResult delivers one value to it, which may be
     * null, and then clears it.
     */
    public ValueCallback<Uri[]> filePathCallback;
    /**
     * Read by onNetworkAvailable: regaining the network queues UiStateUpdater 2 only while this is
     * true.
     */
    public boolean reloadPending = false;
    /**
     * Set by the first back press when the WebView has no history. While it stays true, the next
     * back press exits.
     */
    public boolean backPressedOnce = false;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);

        // Bind the layout by hand; every child view is required.
        View root = getLayoutInflater().inflate(R.layout.activity_main, null, false);
        MaterialButton retryButton = ViewBindings.findChildViewById(root, R.id.btnRetry);
        FrameLayout iconContainer = ViewBindings.findChildViewById(root, R.id.iconContainer);
        ImageView noInternetIcon = ViewBindings.findChildViewById(root, R.id.ivNoInternet);
        LinearLayout noInternetLayout = ViewBindings.findChildViewById(root, R.id.noInternetLayout);
        SwipeRefreshLayout swipeRefresh = ViewBindings.findChildViewById(root, R.id.swipeRefresh);
        TextView errorDetails = ViewBindings.findChildViewById(root, R.id.tvErrorDetails);
        TextView noInternetSubtitle = ViewBindings.findChildViewById(root, R.id.tvNoInternetSubtitle);
        TextView noInternetTitle = ViewBindings.findChildViewById(root, R.id.tvNoInternetTitle);
        WebView mainWebView = ViewBindings.findChildViewById(root, R.id.webView);
        // The chained ternary reports the first missing view in a fixed order. 0 means all nine
        // views were found, and it works as the sentinel because valid resource IDs are nonzero.
        int missingId = retryButton == null ? R.id.btnRetry
                : iconContainer == null ? R.id.iconContainer
                : noInternetIcon == null ? R.id.ivNoInternet
                : noInternetLayout == null ? R.id.noInternetLayout
                : swipeRefresh == null ? R.id.swipeRefresh
                : errorDetails == null ? R.id.tvErrorDetails
                : noInternetSubtitle == null ? R.id.tvNoInternetSubtitle
                : noInternetTitle == null ? R.id.tvNoInternetTitle
                : mainWebView == null ? R.id.webView
                : 0;
        if (missingId != 0) {
            throw new NullPointerException("Missing required view with ID: "
                    + root.getResources().getResourceName(missingId));
        }
        // The root is cast to FrameLayout, so the layout's root element must be a FrameLayout or
        // this throws ClassCastException.
        binding = new ActivityMainBinding((FrameLayout) root, retryButton, noInternetIcon, noInternetLayout,
                swipeRefresh, errorDetails, noInternetSubtitle, noInternetTitle, mainWebView);
        setContentView(root);

        // Posted rather than run directly, so UiStateUpdater 0 runs after onCreate returns and the
        // content view is set.
        binding.rootView.post(new UiStateUpdater(this, 0));

        handler = new Handler(Looper.getMainLooper());
        // session and networkMonitor must exist before the connectivity check and
        // loadWithAuthCookies below, which read them.
        session = new PrefsHolder(this);
        networkMonitor = new NetworkMonitor(this, this);
        networkMonitor.register();

        // binding.ispbillingwebView is the mainWebView found above.
        WebView webView = binding.ispbillingwebView;
        WebSettings ws = webView.getSettings();
        ws.setJavaScriptEnabled(true);
        ws.setDomStorageEnabled(true);
        ws.setDatabaseEnabled(true);
        ws.setMediaPlaybackRequiresUserGesture(false);
        ws.setAllowFileAccess(false);
        ws.setAllowContentAccess(true);
        // HTTPS pages will not load HTTP subresources.
        ws.setMixedContentMode(WebSettings.MIXED_CONTENT_NEVER_ALLOW);
        ws.setLoadWithOverviewMode(true);
        ws.setUseWideViewPort(true);
        ws.setBuiltInZoomControls(false);
        ws.setDisplayZoomControls(false);
        ws.setSupportZoom(true);
        ws.setCacheMode(WebSettings.LOAD_DEFAULT);
        // A fixed mobile Chrome user agent replaces the WebView default, so the server sees the
        // same string on every device.
        ws.setUserAgentString("Mozilla/5.0 (Linux; Android 10; K) AppleWebKit/537.36 (KHTML, like Gecko) Chrome/123.0.0.0 Mobile Safari/537.36");
        webView.setOnLongClickListener(new BlockLongClickListener());
        webView.setLongClickable(false);
        // Together with BlockLongClickListener, these stop long presses on page content from
        // acting as long clicks or giving haptic feedback.
        webView.setHapticFeedbackEnabled(false);

        // Transparent, hardware-accelerated WebView
        webView.setBackgroundColor(Color.TRANSPARENT);
        webView.setLayerType(View.LAYER_TYPE_HARDWARE, null);

        // Accept first- and third-party cookies
        CookieManager cm = CookieManager.getInstance();
        cm.setAcceptCookie(true);
        // Third-party cookies are enabled per WebView, so this call names the instance.
        cm.setAcceptThirdPartyCookies(webView, true);

        // JavaScript bridge exposed to the page
        webView.addJavascriptInterface(new JsBridge(this), "AndroidApp");

        webView.setWebViewClient(new MainWebViewClient(this));
        webView.setWebChromeClient(new MainChromeClient(this));

        binding.swipeRefresh.setColorSchemeResources(R.color.accent_primary);
        binding.swipeRefresh.setOnRefreshListener(new androidx.constraintlayout.core.state.a_2(this));

        // The first load needs connectivity. Without it, UiStateUpdater 1 runs, the same runnable
        // that onNetworkLost queues.
        if (networkMonitor.isConnected()) {
            loadWithAuthCookies();
        } else {
            runOnUiThread(new UiStateUpdater(this, 1));
        }

        binding.retryBtn.setOnClickListener(new x(4, this));
    }

    /**
     * Runs on every resume and every window focus gain, because the system can bring hidden bars
     * back after dialogs or swipes. The whole body is in a try, so a failure on any API level
     * leaves the bars as they are.
     */
    public final void configureSystemBars() {
        try {
            Window window = getWindow();

            // The status bar color only takes effect when system bar backgrounds are drawn and
            // translucent status is cleared, so both flag calls come before setStatusBarColor.
            window.addFlags(WindowManager.LayoutParams.FLAG_DRAWS_SYSTEM_BAR_BACKGROUNDS);
            window.clearFlags(WindowManager.LayoutParams.FLAG_TRANSLUCENT_STATUS);
            window.setStatusBarColor(Color.parseColor("#072130"));

            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.R) {
                // Android 11+ — hide only the navigation bar, keep the status bar visible
                WindowInsetsController ctrl = window.getInsetsController();
                if (ctrl != null) {
                    ctrl.hide(WindowInsets.Type.navigationBars());
                    androidx.core.view.accessibility.b.d(ctrl);
                    m_2.x(ctrl);
                }
            } else {
                // Android 10 and below
                window.getDecorView().setSystemUiVisibility(
                        View.SYSTEM_UI_FLAG_LAYOUT_STABLE
                        | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
                        | View.SYSTEM_UI_FLAG_IMMERSIVE_STICKY
                );
            }
        } catch (Exception ignored) {
            // System bar styling is cosmetic; failures are ignored.
        }
    }

    @Override
    public final void onWindowFocusChanged(boolean hasFocus) {
        super.onWindowFocusChanged(hasFocus);
        if (hasFocus) configureSystemBars();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only request 1001 is handled here. With no pending callback, it falls back to the
        // default handling.
        if (requestCode == 1001) {
            if (filePathCallback == null) {
                super.onActivityResult(requestCode, resultCode, data);
                return;
            }
            Uri[] results = null;
            // A cancelled pick, or a result with no data, leaves results null, and the WebView
            // treats that as no file chosen.
            if (resultCode == Activity.RESULT_OK && data != null) {
                String dataString = data.getDataString();
                // A single pick arrives as the data URI. A multi-select arrives in ClipData
                // instead, so three files give a three-element array. If both are null, results
                // stays null.
                if (dataString != null) results = new Uri[]{Uri.parse(dataString)};
                else if (data.getClipData() != null) {
                    int count = data.getClipData().getItemCount();
                    results = new Uri[count];
                    for (int i = 0; i < count; i++)
                        results[i] = data.getClipData().getItemAt(i).getUri();
                }
            }
            filePathCallback.onReceiveValue(results);
            // Cleared so the same callback is never invoked twice and the next chooser starts
            // fresh.
            filePathCallback = null;
        } else {
            super.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    public final void onBackPressed() {
        // WebView history is used first. Only when there is none does the double-press exit apply.
        if (binding.ispbillingwebView.canGoBack()) binding.ispbillingwebView.goBack();
        else if (backPressedOnce) super.onBackPressed();
        else {
            backPressedOnce = true;
            Toast.makeText(this, getString(R.string.press_back_exit), Toast.LENGTH_SHORT).show();
            // UiStateUpdater 3 is queued 2000 ms later. A press while backPressedOnce is still
            // true falls through to super.onBackPressed.
            handler.postDelayed(new UiStateUpdater(this, 3), 2000);
        }
    }

    @Override
    public final void onNetworkAvailable() { if (reloadPending) runOnUiThread(new UiStateUpdater(this, 2)); }

    @Override
    public final void onNetworkLost() { runOnUiThread(new UiStateUpdater(this, 1)); }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            // Removes every pending message, including a queued back-press runnable, so none runs
            // after the activity is destroyed.
            handler.removeCallbacksAndMessages(null);
        }

        // Stop listening for network changes
        NetworkStateCallback callback = networkMonitor.networkCallback;
        if (callback != null) {
            try {
                // unregisterNetworkCallback throws IllegalArgumentException for a callback that is
                // not registered. That exception is swallowed, and the field is nulled either way.
                networkMonitor.connectivityManager.unregisterNetworkCallback(callback);
            } catch (Exception ignored) {}
            networkMonitor.networkCallback = null;
        }
        // The WebView must not be used after destroy, so this comes last.
        binding.ispbillingwebView.destroy();
    }

    @Override
    public final void onPause() { super.onPause(); binding.ispbillingwebView.onPause(); }

    @Override
    public final void onResume() {
        super.onResume();
        binding.ispbillingwebView.onResume();
        networkMonitor.register();
        configureSystemBars();
    }

    // ── Security & Utilities ──────────────────────────────────────────────────

    /**
     * Exposes the stored app tokens to the page as window.__ISP_APP_TOKENS,
     * unless it is already defined. Does nothing without a bearer token.
     */
    public static void injectAuthTokens(MainActivity activity, WebView webView) {
        // Missing keys read as empty strings, so a device with no stored bearer token skips the
        // injection below.
        String bearerToken = activity.session.prefs.getString("bearer_token", "");
        String apiSecret = activity.session.prefs.getString("api_secret", "");
        String deviceId = activity.session.prefs.getString("device_id", "");

        if (!bearerToken.isEmpty()) {
            // The typeof guard means repeated calls on the same page keep the first object. Each
            // value is placed inside a single-quoted JavaScript string.
            String injectJs = String.format(
                    "if(typeof window.__ISP_APP_TOKENS==='undefined'){" +
                    "  window.__ISP_APP_TOKENS={" +
                    "    bearer_token:'%s'," +
                    "    api_secret:'%s'," +
                    "    device_id:'%s'," +
                    "    app_guard:'%s'" +
                    "  };" +
                    "}", bearerToken, apiSecret, deviceId, "YOUR_APP_GUARD_VALUE");
            // The result is discarded through the null callback. evaluateJavascript must be called
            // on the UI thread.
            webView.evaluateJavascript(injectJs, null);
        }
    }

    /**
     * Checks if a URL may be opened inside the app: its host is the base URL's
     * host, a subdomain of it, or a parent domain with a ClientCpanel or app_api
     * path, or its host belongs to a known payment gateway.
     */
    public final boolean isAllowedUrl(String url) {
        try {
            // ── Rule 1: Host must match or be a subdomain of the app base host
            String baseHost = Uri.parse(getString(R.string.app_base_url)).getHost();
            Uri targetUri = Uri.parse(url);
            String targetHost = targetUri.getHost();

            if (baseHost != null && targetHost != null) {
                // With base host portal.example.net, both portal.example.net and
                // a.portal.example.net pass. The leading dot keeps xportal.example.net from
                // matching.
                boolean hostAllowed = targetHost.equals(baseHost)
                        || targetHost.endsWith("." + baseHost);
                if (hostAllowed) return true;

                // ClientCpanel and app_api paths are allowed on a parent domain
                String path = targetUri.getPath();
                if (path != null && baseHost.endsWith("." + targetHost) && (path.contains("/ClientCpanel/") || path.contains("/app_api/"))) {
                    return true;
                }

                // ── Rule 2: Whitelist payment gateway hosts ─────────
                String h = targetHost.toLowerCase();
                return h.contains("bkash.com")        // bKash
                    || h.contains("bka.sh")            // bKash short domain
                    || h.contains("nagad.com")         // Nagad
                    || h.contains("sslcommerz")        // SSLCommerz
                    || h.contains("shurjopay");        // ShurjoPay
            }
        } catch (Exception ignored) {
            // malformed URL — default to blocking
        }
        // Reached when either host is null, as for a relative URL or about:blank, or when parsing
        // threw.
        return false;
    }

    public final void loadWithAuthCookies() {
        // Called from onCreate when connected. The credentials go out twice: as cookies for the
        // base host and as headers on this request.
        String baseUrl = getString(R.string.app_base_url);

        // Store the app tokens as cookies for the base host before loading the URL.
        try {
            String host = Uri.parse(baseUrl).getHost();
            if (host != null) {
                CookieManager cm = CookieManager.getInstance();
                cm.setAcceptCookie(true);

                // For host portal.example.net this gives "; domain=portal.example.net; path=/;
                // SameSite=Lax", which is appended to each name=value pair.
                String secCookieFlags = "; domain=" + host + "; path=/; SameSite=Lax";

                // 1. Bearer Token
                String bearer = session.prefs.getString("bearer_token", "");
                // An empty pref still produces a cookie, with an empty value, rather than skipping
                // it.
                cm.setCookie(baseUrl, "X-App-Bearer-Token=" + bearer + secCookieFlags);

                // 2. API Secret
                String secret = session.prefs.getString("api_secret", "");
                cm.setCookie(baseUrl, "X-App-Api-Secret=" + secret + secCookieFlags);

                // 3. Device ID
                String devId = session.prefs.getString("device_id", "");
                cm.setCookie(baseUrl, "X-App-Device-Id=" + devId + secCookieFlags);

                // 4. App Guard
                cm.setCookie(baseUrl, "X-App-Guard=YOUR_APP_GUARD_VALUE" + secCookieFlags);

                // flush writes the cookies to persistent storage so they outlast the process.
                cm.flush();
            }
        } catch (Exception ignored) {}

        // The load runs even if cookie setup failed, because the try covers only the cookies.
        binding.ispbillingwebView.setVisibility(View.VISIBLE);
        // These headers go only with this first request. Later navigations inside the WebView
        // carry just the cookies.
        HashMap<String, String> headers = new HashMap<>();
        headers.put("X-App-Bearer-Token", session.prefs.getString("bearer_token", ""));
        headers.put("X-App-Api-Secret", session.prefs.getString("api_secret", ""));
        headers.put("X-App-Device-Id", session.prefs.getString("device_id", ""));
        headers.put("X-App-Guard", "YOUR_APP_GUARD_VALUE");
        binding.ispbillingwebView.loadUrl(baseUrl, headers);
    }
}
