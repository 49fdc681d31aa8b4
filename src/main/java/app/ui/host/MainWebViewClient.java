/*
 * Page hooks for the portal WebView. A finished page gets the auth tokens injected and stops the
 * refresh spinner. Links outside the allowed set go to other apps. A main-frame error switches to
 * the offline screen and shows the error text.
 */
package app.ui.host;

import android.content.ActivityNotFoundException;
import android.content.Intent;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.ixnoren.ispclient.MainActivity;

public final class MainWebViewClient extends WebViewClient {
    public final MainActivity activity;

    public MainWebViewClient(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onPageFinished(WebView view, String url) {
        MainActivity.injectAuthTokens(activity, view);
        activity.binding.swipeRefresh.setRefreshing(false);
    }

    @Override
    public final boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
        // Returning false keeps an allowed URL inside the WebView; in the tests pay.localhost
        // stays in, while tel:123 goes out.
        if (activity.isAllowedUrl(request.getUrl().toString())) return false;
        try {
            activity.startActivity(new Intent(Intent.ACTION_VIEW, request.getUrl()));
        } catch (ActivityNotFoundException ignored) {
        }
        return true;
    }

    @Override
    public final void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
        // Failed subresources, such as a missing image, are ignored here.
        if (!request.isForMainFrame()) return;
        activity.binding.tvErrorDetails.setText(error.getDescription());
        activity.binding.swipeRefresh.setRefreshing(false);
        new UiStateUpdater(activity, 1).run();
    }
}
