package store;

import java.util.List;

/** Part of the billing stand-in: hears the purchases that a purchase flow or a query ends with. */
public interface PurchasesListener {
    void onPurchasesUpdated(StoreResult result, List list);
}
