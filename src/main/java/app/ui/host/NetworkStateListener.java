/*
 * Receiver of network up and down events, driven by NetworkStateCallback.
 */
package app.ui.host;

public interface NetworkStateListener {
    void onNetworkAvailable();

    void onNetworkLost();
}
