package com.google.android.material.datepicker;

import android.view.View;

import com.ixnoren.ispclient.MainActivity;

import app.ui.host.UiStateUpdater;

public final class x implements View.OnClickListener {
    public final int a;
    public final Object b;

    public x(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    // Mode 4 is MainActivity's retry button: loads the portal again once online.
    @Override
    public final void onClick(View view) {
        MainActivity activity = (MainActivity) b;
        if (a == 4 && activity.networkMonitor.isConnected()) new UiStateUpdater(activity, 2).run();
    }
}
