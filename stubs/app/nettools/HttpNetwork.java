package app.nettools;

import com.android.volley.toolbox.BaseHttpStack;
import com.android.volley.toolbox.BasicNetwork;

import app.util.ValueHolder;

/** Stand-in for Volley's BasicNetwork under the name the redeem request uses, over the holder's stack. */
public final class HttpNetwork extends BasicNetwork {
    public HttpNetwork(ValueHolder stack) {
        super((BaseHttpStack) stack.value);
    }
}
