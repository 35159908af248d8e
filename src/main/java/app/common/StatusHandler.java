package app.common;

import app.input.InputField;
import yuh.yuh.dw.widget.LatoTextView;

/**
 * Shows the outcome of a redeem attempt in its dialog: the title tells it, the field stays off,
 * and the button turns into "Okay" (accepted) or "Close", which dismisses the dialog.
 */
public final class StatusHandler {
    public static final int BAD_LENGTH = 1;
    public static final int TOO_SOON = 2;
    public static final int ACCEPTED = 3;
    public static final int REFUSED = 4;
    public static final int FAILED = 5;

    public final InputField field;
    public final LatoTextView title;
    public final LatoTextView button;
    public final int kind;

    public StatusHandler(InputField field, LatoTextView title, LatoTextView button, int kind) {
        this.field = field;
        this.title = title;
        this.button = button;
        this.kind = kind;
    }

    public void showStatus(int status) {
        // Indexed by the status constants, so index 0 stays empty and a new status needs its
        // message at the same position.
        String[] messages = {"", "The code has 6 to 12 characters", "Please try again in a few days", "Code redeemed", "This code is not valid", "The code could not be checked"};
        // Every status leaves the field disabled, BAD_LENGTH included.
        field.setEnabled(false);
        title.setText(messages[status]);
        button.setText(status == ACCEPTED ? "Okay" : "Close");
    }
}
