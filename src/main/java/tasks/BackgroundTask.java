/*
 * Runs the in-app purchases query and posts its result code and purchase list as a message to the
 * activity's MainHandler, whose looper then handles it.
 */
package tasks;

import core.MainHandler;
import store.StoreParams;
import yuh.yuh.dailywally.MainActivity;

/** Queries the purchases off the main thread and hands the answer to the activity's MainHandler. */
public final class BackgroundTask implements Runnable {
    public final int kind;
    public final MainActivity activity;

    public BackgroundTask(int kind, MainActivity activity) {
        this.kind = kind;
        this.activity = activity;
    }

    @Override
    public void run() {
        StoreParams params = new StoreParams();
        params.value = "inapp";
        activity.billing.queryPurchases(params.build(), (result, list) -> {
            // Read when the answer arrives, not when the task starts; with no handler set at that
            // moment, the answer is dropped.
            MainHandler handler = activity.helper;
            if (handler != null) {
                handler.obtainMessage(result.responseCode, list).sendToTarget();
            }
        });
    }
}
