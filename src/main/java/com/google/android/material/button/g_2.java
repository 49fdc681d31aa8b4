/*
 * A Runnable that carries a mode and an untyped target. The a() method lets a worker thread such
 * as DeviceRegisterTask's hand navigation over to the splash's main thread.
 */
package com.google.android.material.button;

import android.content.Intent;

import com.ixnoren.ispclient.MainActivity;
import com.ixnoren.ispclient.SplashActivity;

public final class g_2 implements Runnable {
    public final int mode;
    public final Object target;

    public g_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // Called from any thread: runs this on the splash's main-thread handler.
    public final void a() {
        ((SplashActivity) target).handler.post(this);
    }

    // Mode 3 leaves the splash for MainActivity.
    @Override
    public final void run() {
        switch (mode) {
            case 3:
                SplashActivity splash = (SplashActivity) target;
                splash.startActivity(new Intent(splash, MainActivity.class));
                // finish() takes the splash off the back stack, so pressing back in MainActivity
                // cannot return to it.
                splash.finish();
        }
    }
}
