/*
 * Identifies a cache entry: it writes itself into a digest for disk keys and uses equals and
 * hashCode for in-memory lookup.
 */
package imaging;

import java.nio.charset.Charset;
import java.security.MessageDigest;

public interface Key {
    Charset CHARSET = Charset.forName("UTF-8");
    void updateDiskCacheKey(MessageDigest messageDigest);

    @Override
    boolean equals(Object o);

    @Override
    int hashCode();
}
