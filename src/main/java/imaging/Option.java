/*
 * Describes one named setting with a default value and a callback that writes it into a disk cache
 * key. Equality and hash rest on the key string alone, so two options with the same key but
 * different defaults or updaters count as the same map key. The key bytes start null and are
 * filled in by Options the first time a cache key is built.
 */
package imaging;

import android.text.TextUtils;

import common.NoOpUpdater;

public final class Option {
    /**
     * Every option built through of() shares this updater.
     */
    public static final NoOpUpdater DEFAULT_UPDATER = new NoOpUpdater(6);
    public final Object value;
    public final CacheKeyUpdater updater;
    public volatile byte[] keyBytes;
    public final String key;

    public Option(String key, Object value, CacheKeyUpdater updater) {
        // Both null and empty keys are rejected here, since TextUtils.isEmpty is true for either.
        if (TextUtils.isEmpty(key)) {
            throw new IllegalArgumentException("Must not be null or empty");
        }
        this.key = key;
        this.value = value;
        this.updater = updater;
    }

    public static Option of(Object defaultValue, String key) {
        return new Option(key, defaultValue, DEFAULT_UPDATER);
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Option) {
            Option option = (Option) o;
            return key.equals(option.key);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return key.hashCode();
    }

    @Override
    public String toString() {
        return "Option{"
                + "key='"
                + key + '\''
                + '}';
    }
}
