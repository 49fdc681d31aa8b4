/*
 * Forwards default-network available and lost events to a NetworkStateListener and drops the
 * Network argument.
 */
package app.ui.host;

import android.net.ConnectivityManager;
import android.net.Network;

public final class NetworkStateCallback extends ConnectivityManager.NetworkCallback {
    public final NetworkStateListener listener;

    public NetworkStateCallback(NetworkStateListener listener) {
        this.listener = listener;
    }

    /**
     * This runs on the connectivity service's callback thread, not on the UI thread.
     */
    @Override
    public final void onAvailable(Network network) {
        listener.onNetworkAvailable();
    }

    @Override
    public final void onLost(Network network) {
        listener.onNetworkLost();
    }
}
