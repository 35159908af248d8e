/*
 * Gives the text field of MessageDialog's input layout keyboard focus when that dialog is shown;
 * onCreate registers it as the dialog's show listener.
 */
package app.ui;

import android.content.DialogInterface;
import android.widget.TextView;

import app.input.InputField;

public final class FocusOnShowListener implements DialogInterface.OnShowListener {
    public final TextView inputField;

    public FocusOnShowListener(InputField inputField) {
        this.inputField = inputField;
    }

    @Override
    public final void onShow(DialogInterface dialog) {
        inputField.requestFocus();
    }
}
