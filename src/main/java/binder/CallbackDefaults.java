/*
 * Holds one shared DefaultCallback and a one-element array that contains that same instance.
 */
package binder;

import callback.DefaultCallback;

public abstract class CallbackDefaults {

    public static final DefaultCallback DEFAULT_CALLBACK = new DefaultCallback();

    public static final DefaultCallback[] DEFAULT_CALLBACKS =
            new DefaultCallback[] {CallbackDefaults.DEFAULT_CALLBACK};

}
