/*
 * Item decoration that spaces a GridLayoutManager grid evenly, splitting the gap between columns
 * and adding a top gap to every row but the first.
 */
package app.wallpaper;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

public final class GridSpacingDecoration extends RecyclerView.ItemDecoration {
    public final int spacing;

    public GridSpacingDecoration(int spacing) {
        this.spacing = spacing;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        int spanCount = ((GridLayoutManager) parent.getLayoutManager()).getSpanCount();
        RecyclerView.ViewHolder holder = parent.getChildViewHolder(view);
        int position = -1;
        if (holder != null) {
            RecyclerView recyclerView = parent;
            if (recyclerView != null) {
                position = recyclerView.getChildAdapterPosition(view);
            }
        }
        int column = position % spanCount;
        // With spacing 30 and 3 columns, columns 0, 1, 2 get left 0, 10, 20 and right 20, 10, 0,
        // so every column gives up 20 and all cells stay the same width.
        outRect.left = (column * spacing) / spanCount;
        outRect.right = spacing - (((column + 1) * spacing) / spanCount);
        if (position >= spanCount) {
            outRect.top = spacing;
        }
    }
}
