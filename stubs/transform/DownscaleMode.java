package transform;

import com.bumptech.glide.load.resource.bitmap.DownsampleStrategy;

/** Stand-in for Glide's DownsampleStrategy names as the image grid writes them out inline. */
public final class DownscaleMode {
    public static final DownsampleStrategy centerOutside = DownsampleStrategy.CENTER_OUTSIDE;
    public static final DownsampleStrategy centerInside = DownsampleStrategy.CENTER_INSIDE;
    public static final DownsampleStrategy fitCenter = DownsampleStrategy.FIT_CENTER;
}
