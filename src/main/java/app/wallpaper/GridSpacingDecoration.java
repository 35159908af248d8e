package app.wallpaper;

import recycler.ItemDecorator;
import recycler.ItemHolder;
import recycler.ListState;

import android.graphics.Rect;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

/**
 * Spreads the spacing evenly so every column keeps the same width.
 */
public final class GridSpacingDecoration extends ItemDecorator {
    public final int spacing;

    public GridSpacingDecoration(int i) {
        this.spacing = i;
    }

    @Override
    public void getItemOffsets(Rect outRect, View view, RecyclerView parent, ListState state) {
        super.getItemOffsets(outRect, view, parent, state);
        // Used as the column count; zero would throw ArithmeticException below.
        int i = ((GridLayoutManager) parent.getLayoutManager()).D;
        ItemHolder holder = RecyclerView.F(view);
        // Stays -1 for a detached view. Java's % keeps the sign, so column becomes -1.
        int position = -1;
        if (holder != null) {
            RecyclerView recyclerView = holder.ownerRecyclerView;
            if (recyclerView != null) {
                position = recyclerView.C(holder);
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
