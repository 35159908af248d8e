package yuh.yuh.dailywally;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.view.View;

import androidx.fragment.app.FragmentActivity;
import androidx.preference.PreferenceManager;


import java.io.File;

/**
 * Base of the app's activities: applies the A6 theme, loads the strings of the chosen language,
 * and keeps the content view and the dialog on screen.
 */
public class BaseActivity extends FragmentActivity {
    /** One theme per A6 choice. */
    public static final int[] THEMES = {R.style.Theme_DailyWally, R.style.Theme_DailyWally_Dark, R.style.Theme_DailyWally_You};

    public View rootView;
    /** The A7 value this activity was created with. */
    public boolean createdWithCustomFonts;
    public Dialog currentDialog;

    /** A7: the app's own fonts. */
    public static boolean useCustomFont(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("A7", true);
    }

    /** A8: dialogs placed beside the view that opened them. */
    public static boolean usePopupDialogs(Context context) {
        return PreferenceManager.getDefaultSharedPreferences(context).getBoolean("A8", true);
    }

    /** Deletes everything inside the folder, keeping the folder itself. */
    public static void clearDirectory(File directory) {
        // A null folder or an unreadable listing leaves everything as it is.
        File[] files = directory == null ? null : directory.listFiles();
        if (files == null) {
            return;
        }
        for (File file : files) {
            if (file.isDirectory()) {
                clearDirectory(file);
            }
            // Children go first because File.delete fails on a non-empty folder; a failed delete
            // is ignored.
            file.delete();
        }
    }

    @Override
    protected void onCreate(Bundle bundle) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(this);
        // Clamped so a stored A6 larger than the last theme picks the last theme instead of
        // indexing past THEMES.
        int themeVariant = Math.min(prefs.getInt("A6", 0), THEMES.length - 1);
        // Set before super.onCreate so the first views are built with this theme.
        setTheme(THEMES[themeVariant]);
        createdWithCustomFonts = prefs.getBoolean("A7", true);
        // Loaded before super.onCreate, so fragments restored there already find the strings.
        Strings.load(this);
        super.onCreate(bundle);
    }

    /** The content view gets a fixed id, so that fragments added to it come back after a recreate. */
    @Override
    public void setContentView(View view) {
        view.setId(R.id.root_view);
        rootView = view;
        super.setContentView(view);
    }
}
