/*
 * Long-click listener that returns true, which consumes every long press on the view it is
 * attached to.
 */
package app.ui.host;

import android.view.View;

public final class BlockLongClickListener implements View.OnLongClickListener {
    @Override
    public final boolean onLongClick(View view) {
        return true;
    }
}
