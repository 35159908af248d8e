package store;

import android.app.Activity;
import android.content.Context;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import org.json.JSONException;
import org.json.JSONObject;

import java.util.ArrayList;
import java.util.List;

import common.ClientOptions;
import params.ParamsBuilder;

/**
 * Stand-in for the Play billing client; no store runs on these machines. It answers unpaid: the
 * purchases it holds (none unless a test adds them), the products asked for, and a purchase flow
 * that ends without payment (USER_CANCELED unless a test sets another answer; OK hands over the
 * purchases held). Each answer comes at once, on the calling thread.
 */
public final class StoreClient {
    /** Purchases the store holds; only a test adds any. */
    public static final List<Purchase> purchases = new ArrayList<>();
    /** How a purchase flow ends; only a test sets another answer. */
    public static int flowResponseCode = StoreResult.USER_CANCELED;

    public final ClientOptions options;
    public final Context context;
    public final PurchasesListener listener;
    public boolean connected;

    public StoreClient(ClientOptions options, Context context, PurchasesListener listener) {
        this.options = options;
        this.context = context;
        this.listener = listener;
    }

    public void startConnection(ConnectionListener connectionListener) {
        connected = true;
        connectionListener.onConnectionUpdate();
    }

    public void endConnection() {
        connected = false;
    }

    public void queryPurchases(StoreParams params, PurchasesListener purchasesListener) {
        List<Purchase> found = new ArrayList<>();
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                if (params.value.equals(type(purchase))) {
                    found.add(purchase);
                }
            }
        }
        purchasesListener.onPurchasesUpdated(new StoreResult(StoreResult.OK), found);
    }

    /** Answers with the details of each product id asked for, of the asked type. */
    public void querySkuDetails(ParamsBuilder params, SkuDetailsListener skuDetailsListener) {
        ArrayList<SkuDetails> details = new ArrayList<>();
        try {
            for (Object productId : (List) params.options) {
                // Any id gets details, but only id and type are set, so price and title read
                // empty. The real store answers only for products it lists.
                details.add(new SkuDetails(new JSONObject().put("productId", productId).put("type", params.data).toString()));
            }
        } catch (JSONException e) {
            throw new IllegalArgumentException(e);
        }
        skuDetailsListener.onSkuDetailsResponse(new StoreResult(StoreResult.OK), details);
    }

    /**
     * The flow ends without payment: the purchases listener hears flowResponseCode, and when a
     * test sets it to OK, the purchases the store holds.
     */
    public StoreResult launchBillingFlow(Activity activity, FlowParams params) {
        List<Purchase> bought = null;
        if (flowResponseCode == StoreResult.OK) {
            synchronized (purchases) {
                bought = new ArrayList<>(purchases);
            }
        }
        listener.onPurchasesUpdated(new StoreResult(flowResponseCode), bought);
        return new StoreResult(StoreResult.OK);
    }

    /** Consumes the purchase whose token is params.value. */
    public void consume(StoreParams params, ConsumeListener consumeListener) {
        boolean removed;
        synchronized (purchases) {
            removed = purchases.removeIf(purchase -> purchase.getPurchaseToken().equals(params.value));
        }
        consumeListener.onConsumeResponse(new StoreResult(removed ? StoreResult.OK : StoreResult.ITEM_NOT_OWNED));
    }

    /** Acknowledges the purchase whose token is params.value. */
    public void acknowledge(StoreParams params, ConfirmListener confirmListener) {
        // Only checks ownership. The held Purchase is never marked acknowledged, so later queries
        // still show it unacknowledged, unlike the real store.
        boolean owned = false;
        synchronized (purchases) {
            for (Purchase purchase : purchases) {
                owned |= purchase.getPurchaseToken().equals(params.value);
            }
        }
        confirmListener.onPurchaseConfirmed(new StoreResult(owned ? StoreResult.OK : StoreResult.ITEM_NOT_OWNED));
    }

    private static String type(Purchase purchase) {
        try {
            return new JSONObject(purchase.getOriginalJson()).optString("type", "inapp");
        } catch (JSONException e) {
            return "inapp";
        }
    }
}
