package util;

import com.bumptech.glide.util.Preconditions;

/** Stand-in for Glide's Preconditions as the image grid writes them out inline. */
public final class Checks {
    public static <T> T checkNotNull(T value, String message) {
        return Preconditions.checkNotNull(value, message);
    }
}
