package params;

import java.util.List;

import store.FlowOptions;
import store.FlowParams;

/**
 * Part of the billing stand-in: the parameters of a call. Kind 15 builds the parameters of a
 * purchase flow (data: the product details, options: FlowOptions); kind 16 is a product query
 * (data: the product type, options: the product ids).
 */
public final class ParamsBuilder {
    public final int kind;
    public final boolean locked;
    public Object data;
    public Object options;

    public ParamsBuilder(int kind, boolean locked) {
        this.kind = kind;
        this.locked = locked;
    }

    public FlowParams build() {
        return new FlowParams((List) data, (FlowOptions) options);
    }
}
