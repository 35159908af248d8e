package imaging;

import resource.ImageResource;

import java.io.IOException;

public interface ResourceDecoder {


    /**
     * Asked before decode, so a decoder can decline a source it cannot read with these options.
     */
    boolean handles(Object source, Options options) throws IOException;


    ImageResource decode(Object source, int width, int height, Options options) throws IOException;
}
