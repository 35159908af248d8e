package yuh.yuh.dw.widget;

import android.content.Context;
import android.widget.TextView;

import yuh.yuh.dailywally.BaseActivity;
import yuh.yuh.dailywally.R;

/** A TextView in the Lato font, while the app's own fonts are on (A7). */
public class LatoTextView extends TextView {
    public LatoTextView(Context context) {
        super(context);
        // Only while the custom fonts setting is on is Lato loaded; otherwise the platform
        // typeface stays.
        if (BaseActivity.useCustomFont(context)) {
            setTypeface(context.getResources().getFont(R.font.lato));
        }
    }
}
