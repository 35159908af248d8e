/*
 * Outline provider whose rectangle covers the view's full width and height and starts 4 pixels
 * above its top edge.
 */
package app.wallpaper;

import android.graphics.Outline;
import android.view.View;
import android.view.ViewOutlineProvider;

public final class RoundOutlineProvider extends ViewOutlineProvider {
    @Override
    public void getOutline(View view, Outline outline) {
        outline.setRect(0, -4, view.getWidth(), view.getHeight());
    }
}
