/*
 * A Runnable that acts according to a mode number. Only mode 9 does anything: it makes an activity
 * full-screen by hiding both system bars through the AndroidX compat insets controller. The target
 * is held as an Object and is cast only when the Runnable runs, so it must be an Activity for mode
 * 9.
 */
package androidx.constraintlayout.helper.widget;

import android.app.Activity;

import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class a_2 implements Runnable {
    public final int mode;
    public final Object target;

    public a_2(int mode, Object target) {
        this.mode = mode;
        this.target = target;
    }

    // Mode 9 hides the activity's status and navigation bars; a swipe brings them back.
    @Override
    public final void run() {
        switch (mode) {
            case 9:
                WindowInsetsControllerCompat controller =
                        ViewCompat.getWindowInsetsController(((Activity) target).getWindow().getDecorView());
                // The compat lookup may return null, and then the bars are left as they are.
                if (controller != null) {
                    controller.hide(WindowInsetsCompat.Type.systemBars());
                    controller.setSystemBarsBehavior(WindowInsetsControllerCompat.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
                }
        }
    }
}
