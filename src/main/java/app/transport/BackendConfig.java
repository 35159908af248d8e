package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.time.Clock;

/** What BackendRegistry hands each backend it creates: the context and the two clocks. */
public final class BackendConfig {
    public final Context context;
    public final Clock clock;
    public final Clock uptimeClock;

    /**
     * Stores the values as given, without null checks.
     */
    public BackendConfig(Context context, Clock clock, Clock uptimeClock) {
        this.context = context;
        this.clock = clock;
        this.uptimeClock = uptimeClock;
    }
}
