/*
 * A raw Comparator whose sort order is fixed per instance by the mode given to the constructor, so
 * one class serves two unrelated orders. Callers must pass elements of the type the mode expects,
 * or the casts throw ClassCastException.
 */
package com.google.android.material.internal;

import android.view.View;

import java.lang.reflect.Constructor;
import java.util.Comparator;

public final class n_2 implements Comparator {
    public final int mode;

    public n_2(int mode) {
        this.mode = mode;
    }

    // Mode 0 orders views by their top edge; any other mode orders constructors by parameter count, largest first.
    @Override
    public final int compare(Object first, Object second) {
        switch (mode) {
            case 0:
                View firstView = (View) first;
                View secondView = (View) second;
                // Subtracting tops sorts ascending: tops 10 and 30 give -20, so the higher view
                // comes first.
                return firstView.getTop() - secondView.getTop();
            default:
                int secondCount = ((Constructor) second).getParameterTypes().length;
                int firstCount = ((Constructor) first).getParameterTypes().length;
                // The arguments are swapped to get a descending order: a first constructor with 3
                // parameters and a second with 1 give Integer.compare(1, 3) = -1, so the first
                // sorts earlier.
                return Integer.compare(secondCount, firstCount);
        }
    }
}
