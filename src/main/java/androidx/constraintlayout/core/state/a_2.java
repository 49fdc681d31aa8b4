/*
 * Pull-to-refresh listener: each swipe-down on the refresh layout reloads the main activity's
 * portal WebView.
 */
package androidx.constraintlayout.core.state;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.ispclient.MainActivity;

public final class a_2 implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity activity;

    public a_2(MainActivity activity) {
        this.activity = activity;
    }

    @Override
    public final void onRefresh() {
        // The spinner stops later, when MainWebViewClient sees the page finish or a main-frame
        // error.
        activity.binding.ispbillingwebView.reload();
    }
}
