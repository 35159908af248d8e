/*
 * Comparator with two modes chosen at construction: mode 0 orders File objects by their names read
 * as integers, and any other mode orders byte arrays.
 */
package app.wallpaper;

import java.io.File;
import java.util.Comparator;

public final class FileComparator implements Comparator {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object first, Object second) {
        switch (mode) {
            case 0:
                // Files named by number, compared by that number
                // Both names must parse as int, or NumberFormatException is thrown.
                return Integer.compare(Integer.parseInt(((File) first).getName()), Integer.parseInt(((File) second).getName()));
            default:
                byte[] firstBytes = (byte[]) first;
                byte[] secondBytes = (byte[]) second;
                // Shorter arrays sort first whatever their contents, e.g. {9} against {1, 2} gives
                // 1 - 2 = -1.
                if (firstBytes.length != secondBytes.length) {
                    return firstBytes.length - secondBytes.length;
                }
                for (int i = 0; i < firstBytes.length; i++) {
                    byte firstByte = firstBytes[i];
                    byte secondByte = secondBytes[i];
                    if (firstByte != secondByte) {
                        // Bytes are signed, so {1, -1} against {1, 1} returns -2; the difference
                        // stays within -255..255 and cannot overflow.
                        return firstByte - secondByte;
                    }
                }
                return 0;
        }
    }
}
