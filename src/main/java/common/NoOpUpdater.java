package common;

import java.security.MessageDigest;

import imaging.CacheKeyUpdater;

/** The default cache-key updater of an Option: it adds nothing to the digest. */
public final class NoOpUpdater implements CacheKeyUpdater {
    public final int kind;

    public NoOpUpdater(int kind) {
        this.kind = kind;
    }

    /**
     * Leaves the digest untouched, so the option's value never changes the cache key.
     */
    @Override
    public void update(byte[] keyBytes, Object value, MessageDigest messageDigest) {
    }
}
