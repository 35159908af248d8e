package app.wallpaper;

import recycler.ItemHolder;

import android.view.View;

/**
 * Holds either the empty-state text view or an image view.
 */
public final class ImageViewHolder extends ItemHolder {
    public ImageViewHolder(View view) {
        super(view);
    }
}
