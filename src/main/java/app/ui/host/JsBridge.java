/*
 * Methods exposed to page scripts are called off the UI thread, which is why showToast hops to
 * that thread with runOnUiThread.
 */
package app.ui.host;

import android.webkit.JavascriptInterface;
import android.widget.Toast;

import com.ixnoren.ispclient.MainActivity;

public final class JsBridge {
    public final MainActivity activity;

    public JsBridge(MainActivity activity) {
        this.activity = activity;
    }

    @JavascriptInterface
    public final String getDeviceId() {
        // Gives an empty string when no device_id is stored.
        return activity.session.prefs.getString("device_id", "");
    }

    @JavascriptInterface
    public final void showToast(String text) {
        activity.runOnUiThread(() -> Toast.makeText(activity, text, Toast.LENGTH_SHORT).show());
    }
}
