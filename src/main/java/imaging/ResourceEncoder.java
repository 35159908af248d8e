/*
 * Writes data to a file and reports success as a boolean.
 */
package imaging;

import java.io.File;

public interface ResourceEncoder {

    boolean encode(Object data, File file, Options options);
}
