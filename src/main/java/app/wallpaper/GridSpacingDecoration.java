package app.wallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads the spacing evenly so every column keeps the same width.
 */
public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(int i) {
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Used as the column count; zero would throw ArithmeticException below.
        int i = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        // Stays -1 for a detached view. Java's % keeps the sign, so column becomes -1.
        int position = -1;
        if (holder != null) {
            RecyclerView recyclerView = parent;
            if (recyclerView != null) {
                position = recyclerView.getChildAdapterPosition(view);
            }
        }
        // With spacing 12 and 3 columns, the left/right offsets are 0/8, 4/4 and 8/0.
        int column = position % i;
        int i2 = this.spacing;
        outRect.left = (column * i2) / i;
        outRect.right = i2 - (((column + 1) * i2) / i);
        // The first row gets no top gap.
        if (position >= i) {
            outRect.top = i2;
        }
    }
}
