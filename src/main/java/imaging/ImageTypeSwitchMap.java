/*
 * Maps each WebP-related ImageType to a small switch case number, indexed by the enum ordinal.
 */
package imaging;

import com.bumptech.glide.load.ImageHeaderParser.ImageType;

public abstract class ImageTypeSwitchMap {

    /**
     * Ordinals that are not set here stay 0, so any other ImageType falls to a switch's default
     * branch, while WEBP, WEBP_A and ANIMATED_WEBP map to cases 1, 2 and 3.
     */
    public static final int[] $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType = new int[ImageType.values().length];

    static {
        // Each assignment is guarded on its own, so a runtime enum that lacks one of these
        // constants skips only that entry instead of failing the whole class load.
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.WEBP.ordinal()] = 1;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.WEBP_A.ordinal()] = 2;
        } catch (NoSuchFieldError e) {}
        try {
            $SwitchMap$com$bumptech$glide$load$ImageHeaderParser$ImageType[ImageType.ANIMATED_WEBP.ordinal()] = 3;
        } catch (NoSuchFieldError e) {}
    }
}
