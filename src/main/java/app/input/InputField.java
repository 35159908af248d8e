package app.input;

import android.content.Context;
import android.widget.EditText;

/** The text field of the input dialog. */
public class InputField extends EditText {
    /**
     * Only this constructor exists, so the view cannot be inflated from an XML layout.
     */
    public InputField(Context context) {
        super(context);
    }
}
