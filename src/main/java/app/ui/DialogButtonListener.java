/*
 * Forwards a click on a message dialog's button to MessageDialog.onButtonClick, together with the
 * dialog this listener was made for and the clicked view.
 */
package app.ui;

import android.view.View;

/** The click on a message dialog's button. */
public final class DialogButtonListener implements View.OnClickListener {
    public final int kind;
    public final MessageDialog dialog;

    public DialogButtonListener(int kind, MessageDialog dialog) {
        this.kind = kind;
        this.dialog = dialog;
    }

    @Override
    public void onClick(View view) {
        MessageDialog.onButtonClick(dialog, view);
    }
}
