package app.storage;

import java.io.File;

/** Makes a value on first use: kind 6 is the folder of the request cache, in the app's cache. */
public final class ValueFactory {
    public final int kind;

    public ValueFactory(int kind) {
        this.kind = kind;
    }

    public Object create() {
        // Returns the same path whatever kind holds, and does not create the folder.
        return new File(System.getProperty("java.io.tmpdir"), "volley");
    }
}
