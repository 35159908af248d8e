package app.util;

import android.content.Context;

import androidx.preference.PreferenceManager;

import com.android.volley.toolbox.DiskBasedCache;
import com.android.volley.toolbox.HurlStack;

import java.io.File;

import app.storage.ValueFactory;

/**
 * Holds one value of the redeem request: the preferences (obtain), the folder of the request
 * cache (made by its factory on first use), or the network stack (kind 20). The system property
 * dailywally.ticket.server, where it is set, sends every request of that stack to that server
 * instead, keeping the path and query.
 */
public final class ValueHolder implements DiskBasedCache.FileSupplier {
    public Object value;
    public final ValueFactory factory;

    public ValueHolder(ValueFactory factory) {
        this.factory = factory;
    }

    /**
     * kind and context are not read; value is the network stack.
     */
    public ValueHolder(int kind, Context context) {
        this.factory = null;
        this.value = new HurlStack(url -> {
            // Read on every request, so setting the property takes effect without rebuilding the
            // stack.
            String server = System.getProperty("dailywally.ticket.server");
            return server == null ? url : server + url.substring(url.indexOf('/', url.indexOf("//") + 2));
        });
    }

    public static ValueHolder obtain(Context context) {
        ValueHolder holder = new ValueHolder(null);
        holder.value = PreferenceManager.getDefaultSharedPreferences(context);
        return holder;
    }

    @Override
    public File get() {
        // Made once, on the first get; later calls return the same File.
        if (value == null) {
            value = factory.create();
        }
        return (File) value;
    }
}
