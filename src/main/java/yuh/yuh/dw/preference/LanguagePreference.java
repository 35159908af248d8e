package yuh.yuh.dw.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import yuh.yuh.dailywally.R;
import yuh.yuh.dailywally.Strings;

import java.util.ArrayList;
import java.util.List;

import app.ui.MessageDialog;
import preference.PreferenceClickListener;

/**
 * The language choice (L0): the languages that the app ships, stored by code, shown by name.
 */
public class LanguagePreference extends Preference {
    /** Names of the languages. */
    public final List entries = new ArrayList();
    /** Their codes, stored under the key. */
    public final List entryValues = new ArrayList();
    public String value;

    public LanguagePreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        setLayoutResource(R.layout.preference_row);
    }

    /**
     * Appends without clearing, so entries and entryValues stay aligned only if this runs once.
     */
    public void loadLanguages() {
        setDefaultValue("en");
        for (String language : Strings.languages(getContext())) {
            entryValues.add(language);
            // Reads each language file for its own name, falling back to the code.
            entries.add(Strings.read(getContext(), language).optString("name", language));
        }
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        value = getPersistedString((String) defaultValue);
        // A stored code that is not shipped shows the first entry.
        setSummary((CharSequence) entries.get(Math.max(entryValues.indexOf(value), 0)));
    }

    /** Stores the language; true when it changed. */
    public boolean setValue(String language) {
        // Persisted even when unchanged; callers learn about a change from the return value.
        boolean changed = !language.equals(value);
        value = language;
        persistString(language);
        return changed;
    }

    @Override
    protected void onClick() {
        // The selection passed is -1 when the value is not among the codes.
        MessageDialog.showList(getContext(), getTitle(), entries, entryValues.indexOf(value), new PreferenceClickListener(this, 0), null);
    }
}
