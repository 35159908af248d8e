/*
 * Callback that folds an option's key bytes and value into a message digest.
 */
package imaging;

import java.security.MessageDigest;

public interface CacheKeyUpdater {

    void update(byte[] keyBytes, Object value, MessageDigest messageDigest);
}
