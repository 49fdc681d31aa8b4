/*
 * Retry-button click listener keyed by mode, which holds its activity as an untyped target.
 */
package com.google.android.material.datepicker;

import android.view.View;

import com.ixnoren.ispclient.MainActivity;

import app.ui.host.UiStateUpdater;

public final class x implements View.OnClickListener {
    public final int mode;
    public final Object target;

    public x(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // Mode 4 is MainActivity's retry button: loads the portal again once online.
    @Override
    public final void onClick(View view) {
        // The cast happens before the mode check, so the target must be a MainActivity whatever
        // the mode.
        MainActivity activity = (MainActivity) target;
        // While offline the click is ignored and the offline screen stays up.
        if (mode == 4 && activity.networkMonitor.isConnected()) new UiStateUpdater(activity, 2).run();
    }
}
