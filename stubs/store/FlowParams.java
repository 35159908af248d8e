package store;

import java.util.List;

/** Part of the billing stand-in: what a purchase flow buys, and its options. */
public final class FlowParams {
    public final List skuDetails;
    public final FlowOptions options;

    public FlowParams(List skuDetails, FlowOptions options) {
        this.skuDetails = skuDetails;
        this.options = options;
    }
}
