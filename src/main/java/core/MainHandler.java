package core;

import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.view.View;

import com.android.billingclient.api.Purchase;

import java.util.List;

import app.wallpaper.ImagePickerFragment;
import security.PurchaseVerifier;
import store.StoreParams;
import yuh.yuh.dailywally.MainActivity;

/**
 * Acts on the purchases query on the main thread (what is the message's code, obj the
 * purchases): a verified purchase turns on the pro state, is acknowledged when it is not yet,
 * and the picker in host is built anew to show it.
 */
public final class MainHandler extends Handler {
    public final MainActivity activity;
    public final Bundle bundle;
    public final View host;

    public MainHandler(MainActivity activity, Looper looper, Bundle bundle, View host) {
        super(looper);
        this.activity = activity;
        this.bundle = bundle;
        this.host = host;
    }

    @Override
    public void handleMessage(Message message) {
        // Ignores messages handed to a replaced handler, non-zero response codes and missing
        // lists.
        if (activity.helper != this || message.what != 0 || message.obj == null) {
            return;
        }
        // Only the first verified purchase is acted on, because the loop returns after it.
        for (Object item : (List) message.obj) {
            Purchase purchase = (Purchase) item;
            if (PurchaseVerifier.verify(activity, purchase)) {
                activity.dreamBye = true;
                // A purchase that is already acknowledged still turns the pro state on; it is just
                // not acknowledged again.
                if (!purchase.isAcknowledged()) {
                    StoreParams params = new StoreParams();
                    params.value = purchase.getPurchaseToken();
                    activity.billing.acknowledge(params, activity);
                }
                // commitAllowingStateLoss avoids the exception commit throws once the activity has
                // saved its state.
                activity.getSupportFragmentManager().beginTransaction().replace(host.getId(), new ImagePickerFragment()).commitAllowingStateLoss();
                return;
            }
        }
    }
}
