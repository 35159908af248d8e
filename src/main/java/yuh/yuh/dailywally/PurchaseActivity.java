/*
 * Settings screen: hosts a SettingsFragment and, unless started with a true DreamBye extra, opens
 * a StoreClient connection for the pro purchase. Consume responses advance itemIndex until it
 * reaches itemCount - 1. After that, a successful consume queries details for the product
 * yuh.yuh.dw.pro, and the first result launches the billing flow. A verified first purchase is
 * then consumed, which leads back into onConsumeResponse. Dialog texts come from Strings keys.
 */
package yuh.yuh.dailywally;

import helpers.WindowStyler;

import yuh.yuh.dailywally.BaseActivity;
import app.ui.MessageDialog;

import store.ConfirmListener;
import store.ConnectionListener;
import store.ConsumeListener;
import store.FlowOptions;
import store.PurchasesListener;
import store.SkuDetailsListener;
import store.StoreClient;
import store.StoreParams;
import store.StoreResult;

import app.wallpaper.SettingsFragment;

import common.ClientOptions;

import params.ParamsBuilder;

import security.PurchaseVerifier;

import android.content.res.Configuration;
import android.os.Build;
import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

public class PurchaseActivity extends BaseActivity implements ConnectionListener, PurchasesListener, ConfirmListener, ConsumeListener, SkuDetailsListener {
    public static final int DEFAULT_MODE;
    public StoreClient billing;
    /**
     * With the defaults itemCount -1 and itemIndex 0, the check 0 < -2 fails, so the first
     * successful consume already queries product details. With itemCount 3, consumes at index 0
     * and 1 only advance the index, and the one at index 2 queries.
     */
    public int itemCount = -1, itemIndex = 0;

    static {
        DEFAULT_MODE = 0;
    }


    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);

            // billing stays null when DreamBye is true, so onDestroy checks it before ending the
            // connection.
            if (!getIntent().getBooleanExtra("DreamBye", false)) {
                ClientOptions backendRegistry = new ClientOptions(5);
                billing = new StoreClient(backendRegistry, this, this);
                billing.startConnection(this);
            }

            FrameLayout host = new FrameLayout(this);
            setContentView(host);

            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            // replace puts a fresh SettingsFragment in the container each time onCreate runs,
            // restored state included.
            fragmentTransaction.replace(host.getId(), new SettingsFragment());
            fragmentTransaction.commit();

            // From API 28 on, and only when the night-mode bits read as not night, the window gets
            // the day style.
            if (Build.VERSION.SDK_INT > 27) {
                if ((getResources().getConfiguration().uiMode & Configuration.UI_MODE_NIGHT_MASK) == Configuration.UI_MODE_NIGHT_NO) {
                    WindowStyler.applyDayStyle(getWindow());
                }
            }
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }

    }

    @Override
    public final void onDestroy() {
        StoreClient client = billing;
        if (client != null) client.endConnection();
        super.onDestroy();
    }

    @Override
    public final void onSkuDetailsResponse(StoreResult result, ArrayList list) {
        if (result.responseCode == 0 && list != null && list.size() > 0) {
            ParamsBuilder builder = new ParamsBuilder(15, false);
            FlowOptions options = new FlowOptions();
            options.enabled = true;
            builder.options = options;
            SkuDetails details = (SkuDetails) list.get(0);
            ArrayList detailsList = new ArrayList<>();
            detailsList.add(details);
            builder.data = detailsList;
            // Only the first SkuDetails is passed, and only after code 0 with a non-empty list.
            billing.launchBillingFlow(PurchaseActivity.this, builder.build());
        } else {
            if (list != null) list.size();
        }


    }

    @Override
    public final void onPurchasesUpdated(StoreResult result, List list) {
        // Only the first purchase is verified and consumed; a null purchase token throws.
        if (result.responseCode == 0 && list != null && list.size() > 0 && PurchaseVerifier.verify(PurchaseActivity.this, (Purchase) list.get(0))) {
            String str = ((Purchase) list.get(0)).getPurchaseToken();
            if (str == null) throw new IllegalArgumentException("Purchase token must be set");
            StoreParams consumeParams = new StoreParams();
            consumeParams.value = str;
            billing.consume(consumeParams, this);
        } else if (result.responseCode == 7) {
            MessageDialog.showMessage(PurchaseActivity.this, Strings.get("sc01"), Strings.get("sc02"), "OK", null);
        } else {
            MessageDialog.showMessage(PurchaseActivity.this, Strings.get("sc03"), Strings.get("sc04"), "OK", null);
        }

    }

    @Override
    public final void onConsumeResponse(StoreResult result) {
        if (result.responseCode == 0) {
            if (itemIndex < itemCount - 1) {
                itemIndex++;
            } else {
                // every item is handled: query the details of the pro product
                List<String> synchronizedList = Collections.singletonList("yuh.yuh.dw.pro");
                ArrayList productIds = new ArrayList<>(synchronizedList);
                StoreClient client = billing;
                ParamsBuilder params = new ParamsBuilder(16, false);
                // The query asks for in-app products, with the single product id as its list.
                params.data = "inapp";
                params.options = productIds;
                client.querySkuDetails(params, this);
            }
        }
    }

    /**
     * Connection changes trigger nothing here.
     */
    @Override
    public final void onConnectionUpdate() {
    }

    @Override
    public final void onPurchaseConfirmed(StoreResult result) {
        if (result.responseCode == 0) {
            MessageDialog.showMessage(PurchaseActivity.this, Strings.get("sc01"), Strings.get("sc02"), "OK", null);
        }
    }

    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
