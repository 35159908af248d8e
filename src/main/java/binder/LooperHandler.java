/*
 * A Handler subclass whose constructors always bind it to the looper they are given, optionally
 * with a message callback.
 */
package binder;

import android.os.Handler;
import android.os.Looper;

public class LooperHandler extends Handler {

    public LooperHandler(Looper looper) {
        super(looper);
    }

    public LooperHandler(Looper looper, Callback callback) {
        super(looper, callback);
    }

    /**
     * The flag does not change which looper this handler runs on; it always uses the looper passed
     * in.
     */
    public LooperHandler(Looper looper, int flag) {
        super(looper);
        switch (flag) {
            default:
                Looper.getMainLooper();
                break;
            case 2:
                Looper.getMainLooper();
                break;
        }
    }
}
