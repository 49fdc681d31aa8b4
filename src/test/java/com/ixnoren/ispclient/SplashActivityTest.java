/*
 * Robolectric tests of the splash screen on first and later launches, each run until the splash
 * hands over to MainActivity. launchUntilMain polls because registration runs on another thread
 * and only posts its result back. prefs() opens the same isp_client file the app writes.
 */
package com.ixnoren.ispclient;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.WindowInsets;
import android.view.WindowInsetsController;
import android.widget.TextView;

import isp.IspServer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class SplashActivityTest {

    static SharedPreferences prefs() {
        return RuntimeEnvironment.getApplication().getSharedPreferences("isp_client", 0);
    }

    static SplashActivity launchUntilMain() throws InterruptedException {
        SplashActivity splash = Robolectric.buildActivity(SplashActivity.class).setup().get();
        // Up to 400 rounds of 25 ms each, about 10 seconds, during which the background request
        // can finish and its posted runnable runs when the main looper is idled.
        for (int i = 0; i < 400 && !splash.isFinishing(); i++) {
            Thread.sleep(25);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertEquals(MainActivity.class.getName(), shadowOf(splash).peekNextStartedActivity().getComponent().getClassName());
        assertTrue(splash.isFinishing());
        return splash;
    }

    @Test
    public void firstLaunchRegistersTheStoredDeviceAndOpensMain() throws Exception {
        // Port 8765 matches BASE, so the splash's registration request reaches this server.
        IspServer server = new IspServer(8765);
        try {
            launchUntilMain();
            assertTrue(prefs().getBoolean("is_registered", false));
            // The stored token must equal the one the server recorded under the stored device id,
            // which shows the payload carried it.
            assertEquals(prefs().getString("bearer_token", ""),
                    server.devices.get(prefs().getString("device_id", "")).get("bearer_token").getAsString());
        } finally {
            server.stop();
        }
    }

    @Test
    public void refusedRegistrationStaysUnregisteredAndStillOpensMain() throws Exception {
        // With no server listening the request fails with an IOException, yet the splash must
        // still move on; the token stays stored but is_registered stays false.
        launchUntilMain();
        assertTrue(prefs().contains("bearer_token"));
        assertFalse(prefs().getBoolean("is_registered", false));
    }

    @Test
    public void laterLaunchSendsNothingAndShowsTheSplashWithoutBars() throws Exception {
        // The device is marked registered beforehand, so a device_id that stays absent shows that
        // no credentials were made or sent.
        prefs().edit().putBoolean("is_registered", true).commit();
        SplashActivity splash = launchUntilMain();
        assertFalse(prefs().contains("device_id"));
        assertEquals("ISP Client", ((TextView) shadowOf(splash).getContentView()).getText().toString());
        WindowInsetsController bars = splash.getWindow().getInsetsController();
        assertEquals(0, bars.getRequestedVisibleTypes()
                & (WindowInsets.Type.statusBars() | WindowInsets.Type.navigationBars()));
        assertEquals(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE, bars.getSystemBarsBehavior());
    }
}
