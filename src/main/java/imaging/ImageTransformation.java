package imaging;

import resource.ImageResource;

import android.content.Context;

/**
 * Extends Key so a transformation takes part in cache keys and equality.
 */
public interface ImageTransformation extends Key {
    ImageResource transform(Context context,
                            ImageResource resource, int outWidth,
                            int outHeight);
}
