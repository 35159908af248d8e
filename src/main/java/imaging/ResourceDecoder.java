/*
 * Decodes a source into a resource of the requested size; handles reports whether this decoder
 * accepts the source under these options.
 */
package imaging;

import com.bumptech.glide.load.engine.Resource;

import java.io.IOException;

public interface ResourceDecoder {


    boolean handles(Object source, Options options) throws IOException;


    Resource decode(Object source, int width, int height, Options options) throws IOException;
}
