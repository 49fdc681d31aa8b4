package androidx.constraintlayout.helper.widget;

import android.app.Activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class a_2 implements Runnable {
    public final int a;
    public final Object b;

    public a_2(int a, Object b) {
        this.a = a;
        this.b = b;
    }

    // Mode 9 hides the activity's status and navigation bars; a swipe brings them back.
    @Override
    public final void run() {
        switch (a) {
            case 9:
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(((Activity) b).getWindow().getDecorView());
                if (controller != null) {
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
        }
    }
}
