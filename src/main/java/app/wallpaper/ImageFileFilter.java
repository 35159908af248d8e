/*
 * File filter that accepts only regular files whose whole name parses as an int, such as "12", as
 * FileComparator mode 0 requires.
 */
package app.wallpaper;

import java.io.File;
import java.io.FileFilter;

public final class ImageFileFilter implements FileFilter {
    @Override
    public boolean accept(File pathname) {
        try {
            Integer.parseInt(pathname.getName());
            return pathname.isFile();
        } catch (NumberFormatException unused) {
            return false;
        }
    }
}
