/*
 * Wraps an arbitrary object in a stub identified by a fixed interface descriptor string.
 */
package wrapper;

import stub.ObjectWrapperStub;

public final class ObjectWrapper extends ObjectWrapperStub {
    public final Object value;

    public ObjectWrapper(Object obj) {
        super("com.google.android.gms.dynamic.IObjectWrapper");
        this.value = obj;
    }
}
