package app.common;

import android.content.SharedPreferences;

import com.android.volley.Response;

import app.util.ValueHolder;

/**
 * The answer of the ticket server: "accepted" or a refusal. Either starts the cool-down under
 * "000" (counted in 4-day steps, until the next step begins) and shows in the dialog.
 */
public final class ResponseCallback implements Response.Listener<String> {
    public final int kind;
    public final ValueHolder prefs;
    public final StatusHandler status;

    public ResponseCallback(int kind, ValueHolder prefs, StatusHandler status) {
        this.kind = kind;
        this.prefs = prefs;
        this.status = status;
    }

    @Override
    public void onResponse(String response) {
        ((SharedPreferences) prefs.value).edit().putLong("000", System.currentTimeMillis() / 345600000L + 1).apply();
        // Any reply other than "accepted", after trimming whitespace, counts as refused.
        status.showStatus("accepted".equals(response.trim()) ? StatusHandler.ACCEPTED : StatusHandler.REFUSED);
    }
}
