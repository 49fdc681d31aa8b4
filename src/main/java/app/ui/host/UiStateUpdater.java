/*
 * A Runnable that applies one of several UI changes to the main activity, chosen by mode. Because
 * it is a Runnable, the same change can be run inline, as MainWebViewClient and x do, or posted to
 * a handler.
 */
package app.ui.host;

import android.view.View;

import com.ixnoren.ispclient.MainActivity;

public final class UiStateUpdater implements Runnable {
    public final MainActivity activity;
    public final int mode;

    public UiStateUpdater(MainActivity activity, int mode) {
        this.activity = activity;
        this.mode = mode;
    }

    // 0 styles the system bars; 1 shows the offline screen; 2 hides it and loads the portal; 3 ends the back-press window.
    @Override
    public final void run() {
        switch (mode) {
            case 0:
                activity.configureSystemBars();
                return;
            case 1:
                activity.binding.ispbillingwebView.setVisibility(View.GONE);
                activity.binding.noInternetLayout.setVisibility(View.VISIBLE);
                // This flag is set here and cleared only by mode 2, so it goes up and down
                // together with the offline layout's visibility.
                activity.reloadPending = true;
                return;
            case 2:
                activity.binding.noInternetLayout.setVisibility(View.GONE);
                activity.reloadPending = false;
                activity.loadWithAuthCookies();
                return;
            // Every mode other than 0, 1 and 2 ends up here, not only mode 3.
            default:
                activity.backPressedOnce = false;
        }
    }
}
