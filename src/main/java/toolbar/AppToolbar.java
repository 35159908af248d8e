/*
 * Builds the top bar in code: a title taking the free width and, at its end, a settings action
 * hidden until a listener is set. The title is stored as either a resource id or a string, so
 * resetTitle can restore the last one set and drop text added to the view since.
 */
package toolbar;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.drawable.Drawable;
import android.view.Gravity;
import android.view.View;
import android.widget.LinearLayout;

import yuh.yuh.dailywally.Strings;

import yuh.yuh.dailywally.R;
import yuh.yuh.dw.widget.LatoTextView;
import yuh.yuh.dw.widget.MontserratTextView;

/** The bar at the top of the screens: a title and, once it has a listener, the settings action. */
public class AppToolbar extends LinearLayout {
    public final MontserratTextView titleView;
    public final LatoTextView actionView;
    public int titleRes;
    public String title;

    public AppToolbar(Context context) {
        super(context);
        float density = context.getResources().getDisplayMetrics().density;
        // Theme colours for the bar and its text; the indexes below follow this array's order, and
        // the fallbacks apply where the theme lacks an attribute.
        TypedArray attributes = context.obtainStyledAttributes(new int[]{R.attr.surfaceColor, android.R.attr.titleTextColor});
        int background = attributes.getColor(0, 0xFFEEEEEE);
        int textColor = attributes.getColor(1, 0xFF212121);
        attributes.recycle();
        setBackgroundColor(background);
        setElevation(2 * density);
        setGravity(Gravity.CENTER_VERTICAL);
        // Density turns dp into pixels: at 2.0, 56 dp is a 112-pixel minimum height and 16 dp is
        // 32 pixels of side padding.
        setMinimumHeight((int) (56 * density));
        int padding = (int) (16 * density);
        setPadding(padding, 0, padding, 0);

        titleView = new MontserratTextView(context);
        titleView.setTextColor(textColor);
        titleView.setTextSize(20);
        // Width 0 with weight 1 gives the title all the space the action leaves.
        addView(titleView, new LayoutParams(0, LayoutParams.WRAP_CONTENT, 1));

        actionView = new LatoTextView(context);
        actionView.setTextColor(textColor);
        actionView.setTextSize(14);
        actionView.setGravity(Gravity.CENTER_VERTICAL);
        Drawable icon = context.getDrawable(R.drawable.ic_settings);
        // setCompoundDrawablesRelative draws the icon at these bounds, so they must be set first:
        // 24 dp square.
        icon.setBounds(0, 0, (int) (24 * density), (int) (24 * density));
        actionView.setCompoundDrawablesRelative(icon, null, null, null);
        actionView.setCompoundDrawablePadding((int) (8 * density));
        actionView.setText(Strings.get("s001"));
        actionView.setVisibility(View.GONE);
        addView(actionView, new LayoutParams(LayoutParams.WRAP_CONTENT, (int) (48 * density)));
    }

    public void setTitle(int resId) {
        titleRes = resId;
        title = null;
        titleView.setText(resId);
    }

    public void setTitle(String text) {
        // Zero means no resource id, so resetTitle falls back to the string.
        titleRes = 0;
        title = text;
        titleView.setText(text);
    }

    /** Shows the given title again, without anything appended to it since. */
    public void resetTitle() {
        if (titleRes != 0) {
            titleView.setText(titleRes);
        } else {
            titleView.setText(title);
        }
    }

    public void setActionListener(View.OnClickListener listener) {
        actionView.setOnClickListener(listener);
        actionView.setVisibility(listener == null ? View.GONE : View.VISIBLE);
    }
}
