package app.wallpaper;

import java.io.File;
import java.util.Comparator;

/**
 * Mode 0 compares Files by their numeric names; any other mode compares byte arrays.
 */
public final class FileComparator implements Comparator {
    public final int mode;

    public FileComparator(int mode) {
        this.mode = mode;
    }

    @Override
    public int compare(Object obj, Object o) {
        switch (mode) {
            case 0:
                // Files named by number, compared by that number
                int i2 = ImagePickerFragment.PICK_BUTTON_ID;
                // Both names must parse as int, or NumberFormatException is thrown.
                return Integer.compare(Integer.parseInt(((File) obj).getName()), Integer.parseInt(((File) o).getName()));
            default:
                byte[] bytes2 = (byte[]) obj;
                byte[] bytes3 = (byte[]) o;
                // Shorter arrays sort first. Equal lengths compare as signed bytes, so 0x80 (-128)
                // sorts before 0x01.
                if (bytes2.length != bytes3.length) {
                    return bytes2.length - bytes3.length;
                }
                for (int i = 0; i < bytes2.length; i++) {
                    byte b = bytes2[i];
                    byte b2 = bytes3[i];
                    if (b != b2) {
                        return b - b2;
                    }
                }
                return 0;
        }
    }
}
