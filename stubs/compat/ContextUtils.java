package compat;

import android.content.Context;
import android.os.Build;

/** Stand-in for Firebase's direct-boot helper: the storage that can be read before unlock. */
public final class ContextUtils {
    public static Context storageContext(Context context) {
        if (Build.VERSION.SDK_INT >= 24 && !context.isDeviceProtectedStorage()) {
            return context.createDeviceProtectedStorageContext();
        }
        return context;
    }
}
