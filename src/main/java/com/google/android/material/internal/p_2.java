package com.google.android.material.internal;

import android.view.View;
import android.view.inputmethod.InputMethodManager;

import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.core.view.WindowInsetsCompat;
import androidx.core.view.WindowInsetsControllerCompat;

public final class p_2 implements Runnable {
    public final boolean c;
    public final View b;

    public p_2(View view) {
        this.c = false;
        this.b = view;
    }

    @Override
    public final void run() {
        View view = this.b;
        if (this.c) {
            WindowInsetsControllerCompat controller = ViewCompat.getWindowInsetsController(view);
            if (controller != null) {
                controller.show(WindowInsetsCompat.Type.ime());
                return;
            }
        }
        ContextCompat.getSystemService(view.getContext(), InputMethodManager.class).showSoftInput(view, 1);
    }
}
