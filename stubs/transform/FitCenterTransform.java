package transform;

import com.bumptech.glide.load.resource.bitmap.FitCenter;

/** Stand-in for Glide's FitCenter under the name the image grid uses; it is the real transformation. */
public final class FitCenterTransform extends FitCenter {
}
