package androidx.constraintlayout.core.state;

import androidx.swiperefreshlayout.widget.SwipeRefreshLayout;

import com.ixnoren.ispclient.MainActivity;

public final class a_2 implements SwipeRefreshLayout.OnRefreshListener {
    public final MainActivity a;

    public a_2(MainActivity a) {
        this.a = a;
    }

    @Override
    public final void onRefresh() {
        a.binding.ispbillingwebView.reload();
    }
}
