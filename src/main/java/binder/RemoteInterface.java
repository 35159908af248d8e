/*
 * Base for objects that wrap a remote IBinder along with its interface descriptor string.
 */
package binder;

import android.os.IBinder;
import android.os.IInterface;

public abstract class RemoteInterface implements IInterface {
    public final IBinder binder;
    public final String descriptor;

    public RemoteInterface(IBinder iBinder, String descriptor) {
        this.binder = iBinder;
        this.descriptor = descriptor;
    }

    /**
     * Final, so every subclass reports the binder it was built with.
     */
    @Override
    public final IBinder asBinder() {
        return this.binder;
    }
}
