/*
 * Robolectric tests that drive MainActivity through its real lifecycle: portal loading with
 * headers and cookies, the offline screen and retry, back handling, system bars, token injection,
 * link routing, load errors, refresh, file upload and the JS bridge. Every test starts through
 * launch(), which stores credentials before the activity is created. State is read through
 * Robolectric shadows, such as the WebView's last URL and headers, the connectivity manager's
 * callbacks and the latest toast.
 */
package com.ixnoren.ispclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.*;
import android.graphics.Color;
import android.net.*;
import android.os.Looper;
import android.view.*;
import android.webkit.*;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import app.ui.host.JsBridge;

import java.time.Duration;
import java.util.*;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.*;
import org.robolectric.util.ReflectionHelpers;

@RunWith(RobolectricTestRunner.class)
public class MainActivityTest {
    /**
     * The tests expect the app to load exactly this URL, and SplashActivityTest's server listens
     * on its port 8765.
     */
    static final String BASE = "http://localhost:8765/";

    static ActivityController<MainActivity> launch() {
        // Preferences are written before setup() runs create, start and resume, so the activity
        // sees the credentials from its first callback.
        SplashActivityTest.prefs().edit().putString("device_id", "dev-1").putString("bearer_token", "tok-1")
                .putString("api_secret", "sec-1").commit();
        return Robolectric.buildActivity(MainActivity.class).setup();
    }

    static ShadowConnectivityManager network() {
        return shadowOf(RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class));
    }

    static boolean offlineShown(MainActivity activity) {
        // Offline counts only when both hold: the offline layout is visible and the WebView is
        // gone.
        return activity.binding.noInternetLayout.getVisibility() == View.VISIBLE
                && activity.binding.ispbillingwebView.getVisibility() == View.GONE;
    }

    static ShadowWebView web(MainActivity activity) {
        return shadowOf(activity.binding.ispbillingwebView);
    }

    static WebResourceRequest request(String url, boolean mainFrame) {
        // Minimal request object; MainWebViewClient reads only getUrl and isForMainFrame.
        return new WebResourceRequest() {
            public Uri getUrl() { return Uri.parse(url); }
            public boolean isForMainFrame() { return mainFrame; }
            public boolean isRedirect() { return false; }
            public boolean hasGesture() { return false; }
            public String getMethod() { return "GET"; }
            public Map<String, String> getRequestHeaders() { return null; }
        };
    }

    @Test
    public void onlineStartLoadsThePortalWithTokenHeadersAndCookies() {
        MainActivity activity = launch().get();
        assertEquals(BASE, web(activity).getLastLoadedUrl());
        assertEquals(Map.of("X-App-Bearer-Token", "tok-1", "X-App-Api-Secret", "sec-1", "X-App-Device-Id", "dev-1",
                "X-App-Guard", "YOUR_APP_GUARD_VALUE"), web(activity).getLastAdditionalHttpHeaders());
        assertEquals(WebSettings.MIXED_CONTENT_NEVER_ALLOW,
                activity.binding.ispbillingwebView.getSettings().getMixedContentMode());
        // getCookie returns every cookie for the origin as one string, so this checks that each
        // token was set as its own cookie.
        assertEquals("X-App-Bearer-Token=tok-1; X-App-Api-Secret=sec-1; X-App-Device-Id=dev-1;"
                + " X-App-Guard=YOUR_APP_GUARD_VALUE", CookieManager.getInstance().getCookie(BASE));
    }

    @Test
    public void offlineScreenFollowsRetryAndTheWatchedNetwork() {
        NetworkInfo online = RuntimeEnvironment.getApplication().getSystemService(ConnectivityManager.class)
                .getActiveNetworkInfo();
        // The default active network is saved so it can be restored later, then cleared, so
        // isConnected() reports offline at launch.
        network().setActiveNetworkInfo(null);
        // The extra pause and resume must not register a second callback; the size check further
        // down proves that.
        ActivityController<MainActivity> controller = launch().pause().resume();
        MainActivity activity = controller.get();
        // Retry runs x with mode 4: isConnected() is false, so nothing happens and no URL has been
        // loaded.
        activity.binding.retryBtn.performClick();
        assertTrue(offlineShown(activity));
        assertNull(web(activity).getLastLoadedUrl());
        network().setActiveNetworkInfo(online);
        // Back online, retry runs UiStateUpdater mode 2, which hides the offline layout and loads
        // BASE.
        activity.binding.retryBtn.performClick();
        assertFalse(offlineShown(activity));
        assertEquals(BASE, web(activity).getLastLoadedUrl());
        assertEquals(1, network().getNetworkCallbacks().size());
        ConnectivityManager.NetworkCallback callback = network().getNetworkCallbacks().iterator().next();
        // The blank page shows whether onAvailable reloads; while the portal is already up it must
        // not.
        activity.binding.ispbillingwebView.loadUrl("about:blank");
        callback.onAvailable(null);
        assertEquals("about:blank", web(activity).getLastLoadedUrl());
        // After the lost event shows the offline screen, the next onAvailable must reload BASE.
        callback.onLost(null);
        assertTrue(offlineShown(activity));
        callback.onAvailable(null);
        assertFalse(offlineShown(activity));
        assertEquals(BASE, web(activity).getLastLoadedUrl());
        controller.destroy();
        assertTrue(network().getNetworkCallbacks().isEmpty());
    }

    @Test
    public void backGoesBackInHistoryElseLeavesOnASecondPressWithinTwoSeconds() {
        MainActivity activity = launch().get();
        // When there is history, back calls goBack instead of starting the exit countdown.
        web(activity).setCanGoBack(true);
        activity.onBackPressed();
        assertEquals(1, web(activity).getGoBackInvocations());
        web(activity).setCanGoBack(false);
        activity.onBackPressed();
        assertEquals("Press back again to exit", ShadowToast.getTextOfLatestToast());
        // Two seconds pass, so the first press's window has closed, and the next press counts as a
        // first press again.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(2));
        activity.onBackPressed();
        assertFalse(activity.isFinishing());
        activity.onBackPressed();
        assertTrue(activity.isFinishing());
    }

    @Test
    public void systemBarsHideNavigationAndKeepDarkStatusBar() {
        ActivityController<MainActivity> controller = launch();
        WindowInsetsController bars = controller.get().getWindow().getInsetsController();
        int light = WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS;
        // Light status icons are forced on, so the resume can be seen turning them off again.
        bars.setSystemBarsAppearance(light, light);
        controller.pause().resume();
        // These checks pass only if resuming applies the bar styling again: status color, hidden
        // navigation, dark icons and swipe behavior.
        assertEquals(Color.parseColor("#072130"), controller.get().getWindow().getStatusBarColor());
        // Zero after masking means navigation bars are not among the requested visible types, so
        // they are hidden.
        assertEquals(0, bars.getRequestedVisibleTypes() & WindowInsets.Type.navigationBars());
        assertEquals(0, bars.getSystemBarsAppearance() & light);
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.getSystemBarsBehavior());
    }

    @Test
    public void finishedPageGetsTheStoredTokensOnlyWithABearerToken() {
        MainActivity activity = launch().get();
        WebViewClient client = web(activity).getWebViewClient();
        activity.binding.swipeRefresh.setRefreshing(true);
        client.onPageFinished(activity.binding.ispbillingwebView, BASE);
        String script = web(activity).getLastEvaluatedJavascript();
        // The failure message is the script itself, and the spacing inside the expected fragment
        // must match the injected text exactly.
        assertTrue(script, script.contains("bearer_token:'tok-1',    api_secret:'sec-1',    device_id:'dev-1'"));
        assertFalse(activity.binding.swipeRefresh.isRefreshing());
        // Without a bearer token nothing is evaluated. A fresh WebView is used so that the script
        // already run on the main one can't affect the null check.
        SplashActivityTest.prefs().edit().remove("bearer_token").commit();
        WebView other = new WebView(activity);
        client.onPageFinished(other, BASE);
        assertNull(shadowOf(other).getLastEvaluatedJavascript());
    }

    @Test
    public void allowedUrlsStayAndOthersOpenOutside() {
        MainActivity activity = launch().get();
        WebViewClient client = web(activity).getWebViewClient();
        // These URLs stay in the WebView, so false is returned; the others below, including a
        // lookalike host and a tel: link, are sent out.
        for (String url : new String[] {"http://pay.localhost/", "https://bkash.com/"})
            assertFalse(url, client.shouldOverrideUrlLoading(null, request(url, true)));
        for (String url : new String[] {"https://notlocalhost/", "https://isp.example/ClientCpanel/", "tel:123"}) {
            assertTrue(url, client.shouldOverrideUrlLoading(null, request(url, true)));
            // Each URL that is sent out must start one ACTION_VIEW intent carrying that URL as its
            // data.
            Intent view = shadowOf(activity).getNextStartedActivity();
            assertEquals(Intent.ACTION_VIEW, view.getAction());
            assertEquals(url, view.getDataString());
        }
    }

    @Test
    public void mainFrameErrorShowsOfflineScreenWithItsDescription() {
        MainActivity activity = launch().get();
        WebResourceError error = new WebResourceError() {
            public int getErrorCode() { return 0; }
            public CharSequence getDescription() { return "net::ERR_NAME_NOT_RESOLVED"; }
        };
        WebViewClient client = web(activity).getWebViewClient();
        // A failed subresource, which is not the main frame, must leave the portal visible.
        client.onReceivedError(null, request(BASE + "a.png", false), error);
        assertFalse(offlineShown(activity));
        client.onReceivedError(null, request(BASE, true), error);
        assertTrue(offlineShown(activity));
        assertEquals("net::ERR_NAME_NOT_RESOLVED", activity.binding.tvErrorDetails.getText().toString());
    }

    @Test
    public void pullToRefreshReloads() {
        MainActivity activity = launch().get();
        // The listener is read by reflection from SwipeRefreshLayout's private mListener field,
        // and calling it stands in for the pull gesture.
        ReflectionHelpers.<SwipeRefreshLayout.OnRefreshListener>getField(activity.binding.swipeRefresh, "mListener")
                .onRefresh();
        assertEquals(1, web(activity).getReloadInvocations());
    }

    @Test
    public void chosenFilesReachThePage() {
        MainActivity activity = launch().get();
        List<Uri[]> received = new ArrayList<>();
        // received::add serves as the ValueCallback, and onShowFileChooser must return true to
        // claim the request.
        assertTrue(web(activity).getWebChromeClient().onShowFileChooser(null, received::add, null));
        Intent picked = new Intent();
        picked.setClipData(ClipData.newRawUri(null, Uri.parse("content://a")));
        picked.getClipData().addItem(new ClipData.Item(Uri.parse("content://b")));
        // The chooser intent that was started for a result is answered with RESULT_OK and picked.
        shadowOf(activity).receiveResult(shadowOf(activity).getNextStartedActivityForResult().intent,
                Activity.RESULT_OK, picked);
        assertEquals("content://b", received.get(0)[1].toString());
    }

    @Test
    public void bridgeGivesDeviceIdAndShowsToastAndLongPressIsConsumed() {
        WebView webView = launch().get().binding.ispbillingwebView;
        // The bridge is registered under the name AndroidApp, which page scripts use to reach it.
        JsBridge bridge = (JsBridge) shadowOf(webView).getJavascriptInterface("AndroidApp");
        assertEquals("dev-1", bridge.getDeviceId());
        bridge.showToast("Paid");
        // showToast posts to the UI thread, so the main looper must be drained before the toast
        // can be seen.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals("Paid", ShadowToast.getTextOfLatestToast());
        assertTrue(shadowOf(webView).getOnLongClickListener().onLongClick(webView));
    }
}
