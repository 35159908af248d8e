/*
 * Moves a MessageDialog's window beside a tapped view: when an anchor is set before the dialog is
 * first shown, onCreate pins the window's top-left corner near the anchor; without one,
 * MessageDialog's own placement stays.
 */
package app.dialogs;

import android.content.Context;
import android.os.Bundle;
import android.view.Gravity;
import android.view.View;
import android.view.WindowManager;

import app.ui.MessageDialog;

/** A MessageDialog that opens beside the view that was tapped, or centred without one. */
public final class AnchoredMessageDialog extends MessageDialog {
    public View anchor;

    public AnchoredMessageDialog(Context context) {
        super(context);
    }

    public void setAnchor(View anchor) {
        this.anchor = anchor;
    }

    @Override
    public void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        if (anchor != null) {
            int[] location = new int[2];
            anchor.getLocationOnScreen(location);
            WindowManager.LayoutParams params = getWindow().getAttributes();
            params.gravity = Gravity.TOP | Gravity.START;
            params.x = location[0];
            // Half the anchor's height down: an anchor at y=400 with height 100 puts the dialog's
            // top at 450.
            params.y = location[1] + anchor.getHeight() / 2;
            getWindow().setAttributes(params);
        }
    }
}
