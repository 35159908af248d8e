/*
 * Contract for reading an image's type and its orientation from the header bytes, given either as
 * a stream or as a byte buffer.
 */
package imaging;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;
import com.bumptech.glide.load.engine.bitmap_recycle.ArrayPool;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;


public interface ImageHeaderParser {

    ImageType getType(InputStream is) throws IOException;

    ImageType getType(ByteBuffer byteBuffer) throws IOException;

    /**
     * The ArrayPool argument supplies reusable byte arrays for reading the header, despite its
     * name.
     */
    int getOrientation(InputStream is,
                       ArrayPool options) throws IOException;
    int getOrientation(ByteBuffer byteBuffer,
                       ArrayPool options) throws IOException;

}
