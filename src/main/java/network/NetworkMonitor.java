/*
 * Wraps the connectivity service. register() subscribes a NetworkStateCallback to default-network
 * changes once, and isConnected() checks the current active network whenever it is called.
 */
package network;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

import app.ui.host.NetworkStateCallback;
import app.ui.host.NetworkStateListener;

public final class NetworkMonitor {
    public final ConnectivityManager connectivityManager;
    public final NetworkStateListener listener;
    public NetworkStateCallback networkCallback;

    public NetworkMonitor(Context context, NetworkStateListener listener) {
        this.connectivityManager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        this.listener = listener;
    }

    public final void register() {
        // This guard makes register idempotent: repeated calls keep a single callback, and the
        // test expects exactly one after a pause and resume.
        if (networkCallback != null) return;
        networkCallback = new NetworkStateCallback(listener);
        connectivityManager.registerDefaultNetworkCallback(networkCallback);
    }

    public final boolean isConnected() {
        NetworkInfo info = connectivityManager.getActiveNetworkInfo();
        // With no active network the result is false, and one that exists but is not yet connected
        // also gives false.
        return info != null && info.isConnected();
    }
}
