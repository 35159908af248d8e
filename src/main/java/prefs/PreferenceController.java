package prefs;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.ui.BasePreferenceFragment;

/**
 * The preference manager of a BasePreferenceFragment: the screen it shows (e), and the fragment
 * that handles tree clicks (f), dialogs (g) and navigation (h) while it is started.
 */
public class PreferenceController extends PreferenceManager {
    public PreferenceScreen e;
    public BasePreferenceFragment f;
    public BasePreferenceFragment g;
    public BasePreferenceFragment h;

    public PreferenceController(Context context) {
        super(context);
    }
}
