package store;

/** Part of the billing stand-in: told when a purchase is acknowledged. */
public interface ConfirmListener {
    void onPurchaseConfirmed(StoreResult result);
}
