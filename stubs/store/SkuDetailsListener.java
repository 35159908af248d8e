package store;

import java.util.ArrayList;

/** Part of the billing stand-in: hears the details of the products asked for. */
public interface SkuDetailsListener {
    void onSkuDetailsResponse(StoreResult result, ArrayList list);
}
