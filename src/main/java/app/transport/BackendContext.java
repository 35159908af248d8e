/*
 * Carries what a datatransport backend is created with: the application context, the wall and
 * monotonic clocks, and the backend's name, each stored once by the constructor and returned
 * unchanged by the matching CreationContext getter.
 */
package app.transport;

import android.content.Context;

import com.google.android.datatransport.runtime.backends.CreationContext;
import com.google.android.datatransport.runtime.time.Clock;

/** The creation context of one backend: its name, the context and the clocks. */
public final class BackendContext extends CreationContext {
    public final Context context;
    public final Clock wallClock;
    public final Clock monotonicClock;
    public final String backendName;

    /**
     * The wall clock comes before the monotonic clock here; swapping the arguments would give each
     * getter the other clock.
     */
    public BackendContext(Context context, Clock wallClock, Clock monotonicClock, String backendName) {
        this.context = context;
        this.wallClock = wallClock;
        this.monotonicClock = monotonicClock;
        this.backendName = backendName;
    }

    @Override
    public Context getApplicationContext() {
        return context;
    }

    @Override
    public Clock getWallClock() {
        return wallClock;
    }

    @Override
    public Clock getMonotonicClock() {
        return monotonicClock;
    }

    @Override
    public String getBackendName() {
        return backendName;
    }
}
