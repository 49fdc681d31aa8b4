/*
 * A Runnable that asks for the soft keyboard to be shown for the stored view. When
 * useInsetsController is set and the view has a window insets controller, it shows the IME inset
 * type. Otherwise it falls back to InputMethodManager.showSoftInput.
 */
package com.google.android.material.internal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class p_2 implements Runnable {
    public final boolean useInsetsController;
    public final View view;

    public p_2(View view) {
        this.useInsetsController = false;
        this.view = view;
    }

    @Override
    public final void run() {
        if (useInsetsController) {
            WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(view);
            if (controller != null) {
                controller.show(WindowInsetsCompat.Type.ime());
                // Returns here so the keyboard is not requested a second time through
                // InputMethodManager.
                return;
            }
        }
        // SHOW_IMPLICIT marks the request as not coming directly from the user.
        ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, InputMethodManager.SHOW_IMPLICIT);
    }
}
