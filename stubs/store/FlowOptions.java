package store;

/** Part of the billing stand-in: options of a purchase flow. */
public final class FlowOptions {
    public boolean enabled;
}
