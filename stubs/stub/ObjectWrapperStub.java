package stub;

import android.os.Binder;
import android.os.IBinder;
import android.os.IInterface;

/**
 * Stand-in for the binder stub base of Play services' object wrapper: a Binder that answers to
 * the given interface descriptor with itself.
 */
public abstract class ObjectWrapperStub extends Binder implements IInterface {
    public ObjectWrapperStub(String descriptor) {
        attachInterface(this, descriptor);
    }

    @Override
    public IBinder asBinder() {
        return this;
    }
}
