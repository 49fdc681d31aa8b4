package com.google.android.material.button;

import android.content.Intent;

import com.ixnoren.ispclient.MainActivity;
import com.ixnoren.ispclient.SplashActivity;

public final class g_2 implements Runnable {
    public final int a;
    public final Object b;

    public g_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    // Called from any thread: runs this on the splash's main-thread handler.
    public final void a() {
        ((SplashActivity) b).handler.post(this);
    }

    // Mode 3 leaves the splash for MainActivity.
    @Override
    public final void run() {
        switch (a) {
            case 3:
                SplashActivity splash = (SplashActivity) b;
                splash.startActivity(new Intent(splash, MainActivity.class));
                splash.finish();
        }
    }
}
