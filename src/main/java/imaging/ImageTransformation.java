/*
 * Turns a resource into one sized for the given output width and height.
 */
package imaging;

import com.bumptech.glide.load.engine.Resource;

import android.content.Context;

public interface ImageTransformation extends Key {
    Resource transform(Context context,
                            Resource resource, int outWidth,
                            int outHeight);
}
