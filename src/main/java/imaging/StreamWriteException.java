/*
 * IOException subtype whose constructors build their messages from a fixed out-of-space text, a
 * caller message, or a message plus status code.
 */
package imaging;

import java.io.IOException;

public final class StreamWriteException extends IOException {

    /**
     * The caller's message is appended after the fixed text, with the cause kept as the
     * exception's cause.
     */
    public StreamWriteException(String message, IndexOutOfBoundsException e)
    {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.: ".concat(message), e);
    }
    
    public StreamWriteException(IndexOutOfBoundsException e)
    {
        super("CodedOutputStream was writing to a flat byte array and ran out of space.", e);
    }
    
    /**
     * For example ("Upload failed", 404, e) gives the message "Upload failed, status code: 404".
     */
    public StreamWriteException(String message, int status, IOException e)
    {
        super(message + ", status code: " + status, e);
    }
    
    public StreamWriteException(String message)
    {
        super(message);
    }
}
