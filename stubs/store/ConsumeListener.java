package store;

/** Part of the billing stand-in: told when a purchase is consumed. */
public interface ConsumeListener {
    void onConsumeResponse(StoreResult result);
}
