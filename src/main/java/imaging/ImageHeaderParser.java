package imaging;

import com.bumptech.glide.load.ImageHeaderParser$ImageType;

import java.io.IOException;
import java.io.InputStream;
import java.nio.ByteBuffer;

import pool.ParserOptions;

/**
 * Each query comes in a stream form and a ByteBuffer form. Only the orientation reads take
 * ParserOptions.
 */
public interface ImageHeaderParser {

    ImageHeaderParser$ImageType getType(InputStream is) throws IOException;

    ImageHeaderParser$ImageType getType(ByteBuffer byteBuffer) throws IOException;

    int getOrientation(InputStream is,
                       ParserOptions options) throws IOException;
    int getOrientation(ByteBuffer byteBuffer,
                       ParserOptions options) throws IOException;

}
