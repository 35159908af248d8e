package app.common;

import com.android.volley.Response;
import com.android.volley.VolleyError;

/**
 * Kind 11 holds the fragment that hosts the redeem dialog (target); kind 12 is the redeem
 * request's error listener, which shows the failure through its StatusHandler (target).
 */
public final class DispatchCallback implements Response.ErrorListener {
    public final int kind;
    public final Object target;

    public DispatchCallback(int kind, Object target) {
        this.kind = kind;
        this.target = target;
    }

    /**
     * Casts target without checking kind, so target must be a StatusHandler here; a kind 11 holder
     * would throw ClassCastException.
     */
    @Override
    public void onErrorResponse(VolleyError error) {
        ((StatusHandler) target).showStatus(StatusHandler.FAILED);
    }
}
