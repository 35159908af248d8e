package com.bumptech.glide;

import android.content.Context;
import android.widget.Toast;

/** The app's toast helper (not Glide's). */
public final class e_2 {
    public static void q(Context context, CharSequence text, int duration, boolean unused) {
        Toast.makeText(context, text, duration).show();
    }
}
