/*
 * Bare holder used for both the text and the preview views of ImageGridAdapter.
 */
package app.wallpaper;

import androidx.recyclerview.widget.RecyclerView;

import android.view.View;

public final class ImageViewHolder extends RecyclerView.ViewHolder {
    public ImageViewHolder(View view) {
        super(view);
    }
}
