package backends;

import android.content.Context;

import com.google.android.datatransport.cct.CctBackendFactory;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the transport runtime's backend factory lookup: the factory of each backend name
 * that this app ships (the CCT backend), looked up once into cache.
 */
public final class BackendFactoryProvider {
    public Map<String, CctBackendFactory> cache;
    public Context context;

    public CctBackendFactory getFactory(String name) {
        if (cache == null) {
            cache = new HashMap<>();
            cache.put("cct", new CctBackendFactory());
        }
        return cache.get(name);
    }
}
