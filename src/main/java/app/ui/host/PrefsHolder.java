/*
 * Pairs a Context with the app's private isp_client preferences, which hold device_id, the tokens
 * and the is_registered flag.
 */
package app.ui.host;

import android.content.Context;
import android.content.SharedPreferences;

public final class PrefsHolder {
    public final Context context;
    public final SharedPreferences prefs;

    public PrefsHolder(Context context) {
        this.context = context;
        this.prefs = context.getSharedPreferences("isp_client", Context.MODE_PRIVATE);
    }
}
