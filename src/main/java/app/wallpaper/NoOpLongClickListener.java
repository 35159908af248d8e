/*
 * Long-click listener that returns false, so the long press stays unconsumed.
 */
package app.wallpaper;

import android.view.View;

public final class NoOpLongClickListener implements View.OnLongClickListener {
    @Override
    public boolean onLongClick(View view) {
        return false;
    }
}
