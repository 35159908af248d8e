package store;

/** Part of the billing stand-in: the store's answer, 0 for OK, 7 for an item already owned. */
public final class StoreResult {
    public static final int OK = 0;
    public static final int USER_CANCELED = 1;
    public static final int ITEM_ALREADY_OWNED = 7;
    public static final int ITEM_NOT_OWNED = 8;

    public final int responseCode;

    public StoreResult(int responseCode) {
        this.responseCode = responseCode;
    }
}
