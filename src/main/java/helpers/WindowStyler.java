package helpers;

import android.view.View;
import android.view.Window;

/** Window styles of the screens. */
public final class WindowStyler {
    /** Dark icons on light status and navigation bars. */
    public static void applyDayStyle(Window window) {
        View decor = window.getDecorView();
        // ORs the flags in, so the bars keep their other visibility flags.
        decor.setSystemUiVisibility(decor.getSystemUiVisibility() | View.SYSTEM_UI_FLAG_LIGHT_STATUS_BAR | View.SYSTEM_UI_FLAG_LIGHT_NAVIGATION_BAR);
    }
}
