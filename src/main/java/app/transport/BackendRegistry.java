/*
 * Creates one TransportBackend per backend name on first request and caches it in the backends
 * map, so later calls with that name return the same instance. Creation goes through the factory
 * that BackendFactoryProvider returns, fed with the context and clocks held in BackendConfig.
 */
package app.transport;

import android.content.Context;

import backends.BackendFactoryProvider;

import com.google.android.datatransport.cct.CctBackendFactory;
import com.google.android.datatransport.runtime.backends.TransportBackend;

import java.util.HashMap;

public final class BackendRegistry {
  public final BackendFactoryProvider builder;
  public final BackendConfig config;

  public BackendRegistry(Context context, BackendConfig backendConfig) {
    BackendFactoryProvider provider = new BackendFactoryProvider();
    provider.cache = null;
    provider.context = context;
    this.backends = new HashMap();
    this.builder = provider;
    this.config = backendConfig;
  }

  /**
   * Synchronized so two threads asking for a new name cannot both create and store a backend. When
   * no factory exists, null is returned and nothing is cached, so the next call repeats the
   * lookup.
   */
  public final synchronized TransportBackend getBackend(String str) {
    if (backends.containsKey(str)) {
      return (TransportBackend) backends.get(str);
    }
    CctBackendFactory factory = this.builder.getFactory(str);
    if (factory == null) {
      return null;
    }
    BackendConfig backendConfig = this.config;
    TransportBackend create =
        factory.create(new BackendContext(backendConfig.context, backendConfig.clock, backendConfig.uptimeClock, str));
    backends.put(str, create);
    return create;
  }

  public final HashMap backends;
}
