/*
 * A launch screen that makes sure the device has stored credentials before continuing. On a
 * registered device, it calls a() on the g_2 object built from 3 and this activity right away. On
 * first launch it generates three random UUIDs as the device id, bearer token and API secret, and
 * saves them to prefs. It then hands a JSON payload and the same g_2 object to DeviceRegisterTask
 * on a background thread.
 */
package com.ixnoren.ispclient;

import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.view.WindowManager;

import androidx.appcompat.app.AppCompatActivity;
import androidx.constraintlayout.helper.widget.a_2;

import com.google.android.material.button.g_2;
import com.google.gson.Gson;
import com.google.gson.JsonObject;

import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.Locale;
import java.util.UUID;
import java.util.concurrent.Executors;

import app.ui.host.DeviceRegisterTask;
import app.ui.host.PrefsHolder;

public class SplashActivity extends AppCompatActivity {

    public static final int NO_FLAGS = 0;

    public PrefsHolder session;

    public Handler handler;

    @Override
    public final void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Keep the screen on
        getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        setContentView(R.layout.activity_splash);

        getWindow().getDecorView().post(new a_2(9, this));

        session = new PrefsHolder(this);

        handler = new Handler(Looper.getMainLooper());

        g_2 onReady = new g_2(3, this);
        SharedPreferences prefs = session.prefs;
        // is_registered defaults to false, so a fresh install or cleared app data takes the
        // registration branch.
        if (prefs.getBoolean("is_registered", false)) {
            onReady.a();
        } else {
            // First launch: create device credentials, store them and register the device in the background
            String deviceId = UUID.randomUUID().toString();
            String bearerToken = UUID.randomUUID().toString();
            String apiSecret = UUID.randomUUID().toString();
            String deviceName = Build.MANUFACTURER + " " + Build.MODEL;
            // Local time in the format yyyy-MM-dd HH:mm:ss, with no time zone recorded.
            String lastSeen = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss", Locale.getDefault()).format(new Date());

            JsonObject device = new JsonObject();
            device.addProperty("bearer_token", bearerToken);
            device.addProperty("api_secret", apiSecret);
            device.addProperty("device_name", deviceName);
            device.addProperty("last_seen", lastSeen);
            JsonObject devices = new JsonObject();
            devices.add(deviceId, device);
            JsonObject body = new JsonObject();
            body.add("devices", devices);
            body.addProperty("device_id", deviceId);
            // The payload holds a devices object that maps the device id to its token, secret,
            // name and last_seen, plus a top-level device_id repeating the same id.
            String payload = new Gson().toJson(body);

            SharedPreferences.Editor editor = prefs.edit();
            editor.putString("device_id", deviceId);
            editor.putString("bearer_token", bearerToken);
            editor.putString("api_secret", apiSecret);
            editor.putString("device_name", deviceName);
            // apply() writes asynchronously. The keys are the ones MainActivity reads for its
            // cookies and headers.
            editor.apply();

            // Runs off the main thread. The task receives the credentials and onReady directly
            // instead of rereading prefs.
            Executors.newSingleThreadExecutor().execute(
                    new DeviceRegisterTask(session, payload, deviceId, bearerToken, apiSecret, onReady));
        }
    }

    @Override
    public final void onDestroy() {
        super.onDestroy();
        if (handler != null) {
            handler.removeCallbacksAndMessages(null);
        }
    }
}
