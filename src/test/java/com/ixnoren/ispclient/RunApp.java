/*
 * A test that runs the full splash-to-main flow against a local IspServer and prints the outcome
 * instead of asserting. It prints the devices that registered, the URL and headers the WebView
 * loaded, that URL's cookies, and which screen is showing.
 */
package com.ixnoren.ispclient;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.view.View;
import android.webkit.CookieManager;

import isp.IspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowWebView;

/** The start: Robolectric hosts the app, launched as a user launches it, beside the ISP server's stand-in. */
@RunWith(RobolectricTestRunner.class)
public class RunApp {
    @Test
    public void run() throws Exception {
        // The server listens on the port parsed from the app_base_url resource, so the app's
        // registration request reaches it.
        IspServer server = new IspServer(
                Uri.parse(RuntimeEnvironment.getApplication().getString(R.string.app_base_url)).getPort());
        try {
            SplashActivity splash = SplashActivityTest.launchUntilMain();
            System.out.println("Registered at the stand-in: " + server.devices);
            // MainActivity is built from the intent the splash started, so it receives what a real
            // launch would hand it.
            MainActivity main = Robolectric.buildActivity(MainActivity.class,
                    shadowOf(splash).getNextStartedActivity()).setup().get();
            ShadowWebView web = shadowOf(main.binding.ispbillingwebView);
            System.out.println("WebView loads: " + web.getLastLoadedUrl() + " with " + web.getLastAdditionalHttpHeaders());
            System.out.println("Cookies: " + CookieManager.getInstance().getCookie(web.getLastLoadedUrl()));
            System.out.println("Shows: " + (main.binding.noInternetLayout.getVisibility() == View.VISIBLE
                    ? "the offline screen" : "the portal"));
        } finally {
            // The server is stopped in finally, so the port is freed even when the flow throws and
            // later tests can bind it again.
            server.stop();
        }
    }
}
