/*
 * Static helper that clears only the light-status-bar bit, because it is the one bit in the mask,
 * and leaves the other appearance flags as they were.
 */
package androidx.core.view.accessibility;

import android.view.WindowInsetsController;

public final class b {
    // Light status bar icons off, for the dark status bar (Android 11+).
    public static void d(WindowInsetsController controller) {
        controller.setSystemBarsAppearance(0, WindowInsetsController.APPEARANCE_LIGHT_STATUS_BARS);
    }
}
