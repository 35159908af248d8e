/*
 * Holds the chosen value for each Option and serves as a cache key built from them. get falls back
 * to the option's own default when the map has no entry for it. updateDiskCacheKey walks the map
 * in index order and passes each option's UTF-8 key bytes and stored value to that option's
 * updater. Equality and hash come straight from the map.
 */
package imaging;

import java.security.MessageDigest;

import com.bumptech.glide.util.CachedHashCodeArrayMap;

public final class Options implements Key {
    public final CachedHashCodeArrayMap values = new CachedHashCodeArrayMap();

    @Override
    public void updateDiskCacheKey(MessageDigest messageDigest) {
        for (int i = 0; i < values.size(); i++) {
            Option opt = (Option) values.keyAt(i);
            Object value = values.valueAt(i);
            CacheKeyUpdater cacheKeyUpdater = opt.updater;
            // Key bytes are computed only once per Option and stored on it, so later digests reuse
            // them.
            if (opt.keyBytes != null) {
                cacheKeyUpdater.update(opt.keyBytes, value, messageDigest);
                continue;
            }
            opt.keyBytes = opt.key.getBytes(CHARSET);
            cacheKeyUpdater.update(opt.keyBytes, value, messageDigest);
        }
    }

    public final Object get(Option option) {
        // Because containsKey is checked first, a null stored for an option is returned as null
        // instead of being replaced by the default.
        return values.containsKey(option) ? values.getOrDefault(option, null) : option.value;
    }

    @Override
    public boolean equals(Object o) {
        if (o instanceof Options) {
            Options options = (Options) o;
            return values.equals(options.values);
        }
        return false;
    }

    @Override
    public int hashCode() {
        return values.hashCode();
    }

    @Override
    public String toString() {
        return "Options{"
                + "values=" + values
                + '}';
    }
}
