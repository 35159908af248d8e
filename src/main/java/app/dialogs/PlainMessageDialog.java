package app.dialogs;

import android.content.Context;

import app.ui.MessageDialog;

/** A MessageDialog in the middle of the screen. */
public final class PlainMessageDialog extends MessageDialog {
    /**
     * Adds nothing to MessageDialog and has no anchor handling.
     */
    public PlainMessageDialog(Context context) {
        super(context);
    }
}
