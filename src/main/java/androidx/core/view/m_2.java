/*
 * Static helper that calls the platform WindowInsetsController directly, bypassing the compat
 * wrapper, so callers must pass a non-null controller.
 */
package androidx.core.view;

import android.view.WindowInsetsController;

public final class m_2 {
    // Hidden system bars come back by a swipe (Android 11+).
    public static void x(WindowInsetsController controller) {
        controller.setSystemBarsBehavior(WindowInsetsController.BEHAVIOR_SHOW_TRANSIENT_BARS_BY_SWIPE);
    }
}
