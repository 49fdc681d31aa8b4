/*
 * Holds direct references to the main screen's views, so the activity and its helper classes reach
 * them without looking them up. The WebView shows the portal, and the no-internet layout replaces
 * it while the app is offline.
 */
package databinding;

import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.webkit.WebView;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.google.android.material.button.MaterialButton;

public final class ActivityMainBinding {
    public final FrameLayout rootView;
    public final MaterialButton retryBtn;
    public final ImageView ivNoInternet;
    public final LinearLayout noInternetLayout;
    /**
     * Pull-to-refresh container for the portal; a_2 reloads on its gesture and MainWebViewClient
     * stops its spinner.
     */
    public final SwipeRefreshLayout swipeRefresh;
    /**
     * tvErrorDetails receives the WebView's error description when a main-frame load fails.
     */
    public final TextView tvErrorDetails, tvNoInternetSubtitle, tvNoInternetTitle;
    /**
     * The portal WebView; UiStateUpdater mode 1 sets it to GONE and shows noInternetLayout in its
     * place.
     */
    public final WebView ispbillingwebView;

    public ActivityMainBinding(FrameLayout rootView, MaterialButton retryBtn, ImageView ivNoInternet,
            LinearLayout noInternetLayout, SwipeRefreshLayout swipeRefresh, TextView tvErrorDetails,
            TextView tvNoInternetSubtitle, TextView tvNoInternetTitle, WebView ispbillingwebView) {
        this.rootView = rootView;
        this.retryBtn = retryBtn;
        this.ivNoInternet = ivNoInternet;
        this.noInternetLayout = noInternetLayout;
        this.swipeRefresh = swipeRefresh;
        this.tvErrorDetails = tvErrorDetails;
        this.tvNoInternetSubtitle = tvNoInternetSubtitle;
        this.tvNoInternetTitle = tvNoInternetTitle;
        this.ispbillingwebView = ispbillingwebView;
    }
}
