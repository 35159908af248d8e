/*
 * The two color spaces, sRGB and Display P3.
 */
package imaging;

public enum ColorSpace {

    SRGB,

    DISPLAY_P3;
}
