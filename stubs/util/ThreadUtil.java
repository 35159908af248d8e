package util;

import com.bumptech.glide.util.Util;

/** Stand-in for Glide's thread checks as the image grid writes them out inline. */
public final class ThreadUtil {
    public static boolean isOnBackgroundThread() {
        return Util.isOnBackgroundThread();
    }

    public static void assertMainThread() {
        Util.assertMainThread();
    }
}
