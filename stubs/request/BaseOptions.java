package request;

import android.graphics.Bitmap;
import android.graphics.drawable.Drawable;

import com.bumptech.glide.load.Transformation;
import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;
import com.bumptech.glide.request.RequestOptions;

/**
 * Stand-in for Glide's BaseRequestOptions as the image grid writes it out inline: it keeps which
 * options are set (flags; 2048 is a transformation) and hands each option on to a real
 * RequestOptions.
 */
public class BaseOptions implements Cloneable {
    public static final int PLACEHOLDER = 64;
    public static final int TRANSFORMATION = 2048;

    public int flags;
    public boolean transformationAllowed = true;
    public boolean scaleOnly;
    public RequestOptions options = new RequestOptions();

    public static boolean isSet(int flags, int flag) {
        return (flags & flag) != 0;
    }

    public BaseOptions placeholder(Drawable drawable) {
        options = options.placeholder(drawable);
        flags |= PLACEHOLDER;
        return this;
    }

    public BaseOptions optionalTransform(DownsampleStrategy strategy, Transformation<Bitmap> transformation) {
        options = options.downsample(strategy).optionalTransform(transformation);
        flags |= TRANSFORMATION;
        return this;
    }

    @Override
    public BaseOptions clone() {
        try {
            BaseOptions copy = (BaseOptions) super.clone();
            copy.options = options.clone();
            return copy;
        } catch (CloneNotSupportedException e) {
            throw new AssertionError(e);
        }
    }
}
