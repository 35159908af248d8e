package transform;

import com.bumptech.glide.load.resource.bitmap.CenterInside;

/** Stand-in for Glide's CenterInside under the name the image grid uses; it is the real transformation. */
public final class CenterInsideTransform extends CenterInside {
}
