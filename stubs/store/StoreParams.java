package store;

/** Part of the billing stand-in: one value for a call, the product type or a purchase token. */
public final class StoreParams {
    public String value;

    public StoreParams build() {
        return this;
    }
}
