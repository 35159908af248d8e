/*
 * Shows a toast with the given text and duration, made and shown in one call.
 */
package yuh.yuh.dailywally;

import android.content.Context;
import android.widget.Toast;

/** The app's toast helper. */
public final class Toasts {
    public static void show(Context context, CharSequence text, int duration, boolean unused) {
        Toast.makeText(context, text, duration).show();
    }
}
