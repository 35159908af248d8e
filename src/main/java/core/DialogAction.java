package core;

import android.view.View;

import java.util.ArrayList;
import java.util.Collections;

import params.ParamsBuilder;
import store.SkuDetailsListener;
import store.StoreClient;
import yuh.yuh.dailywally.BaseActivity;
import yuh.yuh.dailywally.MainActivity;
import yuh.yuh.dailywally.PurchaseActivity;

/**
 * The buttons of the billing dialogs: kind 0 restarts the screen so that a change of the pro
 * state shows; kind 1 starts buying the pro product, with the product query whose answer
 * launches the purchase flow.
 */
public final class DialogAction implements View.OnClickListener {
    public final int kind;
    public final BaseActivity activity;
    public final StoreClient billing;

    public DialogAction(int kind, PurchaseActivity activity) {
        this.kind = kind;
        this.activity = activity;
        // Captured once here; a later change of activity.billing is not seen by this listener.
        this.billing = activity.billing;
    }

    public DialogAction(MainActivity activity, int kind) {
        this.kind = kind;
        this.activity = activity;
        this.billing = activity.billing;
    }

    @Override
    public void onClick(View view) {
        // Any kind other than 0 counts as buying.
        if (kind == 0) {
            activity.recreate();
        } else if (billing != null) {
            ParamsBuilder params = new ParamsBuilder(16, false);
            params.data = "inapp";
            params.options = new ArrayList<>(Collections.singletonList("yuh.yuh.dw.pro"));
            // The activity must also be a SkuDetailsListener, or this cast throws.
            billing.querySkuDetails(params, (SkuDetailsListener) activity);
        }
    }
}
