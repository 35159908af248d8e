package prefs;

import android.content.Context;

import androidx.preference.PreferenceManager;
import androidx.preference.PreferenceScreen;

import app.ui.BasePreferenceFragment;

/**
 * The preference manager of a BasePreferenceFragment: the screen it shows, and the fragment that
 * handles tree clicks and dialogs (while it is started) and navigation.
 */
public class PreferenceController extends PreferenceManager {
    public PreferenceScreen preferenceScreen;
    public BasePreferenceFragment treeClickHandler;
    public BasePreferenceFragment dialogHandler;
    public BasePreferenceFragment navigationHandler;

    /**
     * All four fields start null, so readers must expect null until they are set.
     */
    public PreferenceController(Context context) {
        super(context);
    }
}
