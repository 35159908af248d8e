package transform;

import com.bumptech.glide.load.resource.bitmap.CenterCrop;

/** Stand-in for Glide's CenterCrop under the name the image grid uses; it is the real transformation. */
public final class CenterCropTransform extends CenterCrop {
}
