/*
 * Background job that POSTs a device-registration JSON payload to the billing server and then
 * hands control back to the splash screen. The URL is a string resource plus a fixed path. The
 * device id, bearer token and API secret are sent as headers next to the body. Only a 2xx reply
 * sets is_registered. Any IOException is swallowed, so onReady is posted in every case and the app
 * moves on whether or not registration worked.
 */
package app.ui.host;

import com.google.android.material.button.g_2;
import com.ixnoren.ispclient.R;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

public final class DeviceRegisterTask implements Runnable {
    public final PrefsHolder holder;
    public final String payload;
    public final String deviceId;
    public final String bearerToken;
    public final String apiSecret;
    public final g_2 onReady;

    public DeviceRegisterTask(PrefsHolder holder, String payload, String deviceId, String bearerToken,
            String apiSecret, g_2 onReady) {
        this.holder = holder;
        this.payload = payload;
        this.deviceId = deviceId;
        this.bearerToken = bearerToken;
        this.apiSecret = apiSecret;
        this.onReady = onReady;
    }

    @Override
    public final void run() {
        try {
            URL url = new URL(holder.context.getString(R.string.app_base_url) + "app_api/register_device");
            HttpURLConnection conn = (HttpURLConnection) url.openConnection();
            conn.setRequestMethod("POST");
            conn.setDoOutput(true);
            conn.setRequestProperty("Content-Type", "application/json");
            conn.setRequestProperty("X-App-Device-Id", deviceId);
            conn.setRequestProperty("X-App-Bearer-Token", bearerToken);
            conn.setRequestProperty("X-App-Api-Secret", apiSecret);
            conn.setRequestProperty("X-App-Guard", "YOUR_APP_GUARD_VALUE");
            try (OutputStream out = conn.getOutputStream()) {
                // The UTF-8 body is written and its stream closed before getResponseCode, which
                // completes the exchange and blocks until the reply arrives.
                out.write(payload.getBytes(StandardCharsets.UTF_8));
            }
            int code = conn.getResponseCode();
            conn.disconnect();
            // commit() writes synchronously, so the flag is stored before onReady posts the move
            // to the next screen; a 404 or 500 leaves it unset.
            if (code >= 200 && code < 300) holder.prefs.edit().putBoolean("is_registered", true).commit();
        } catch (IOException notRegistered) {
        }
        onReady.a();
    }
}
