/*
 * Handles a tap on a choice dialog for one of two preference kinds, picked by kind. Kind 0 treats
 * the preference as a LanguagePreference and stores the entry value at the tapped index. Any other
 * kind treats it as a SelectionPreference and stores the index. Both paths report the change to
 * the preference's listener, which must be a SettingsFragment or the cast throws, and then close
 * the dialog.
 */
package preference;


import app.wallpaper.SettingsFragment;

import android.content.DialogInterface;

import androidx.preference.Preference;

import java.util.List;

import yuh.yuh.dw.preference.LanguagePreference;
import yuh.yuh.dw.preference.SelectionPreference;

public final class PreferenceClickListener implements DialogInterface.OnClickListener {
    public final int kind;
    public final Preference preference;
    public PreferenceClickListener(Preference preference, int kind) {
        this.kind = kind;
        this.preference = preference;
    }
    @Override
    public final void onClick(DialogInterface dialogInterface, int which) {
        switch(this.kind) {
            case 0:
                LanguagePreference languagePreference = (LanguagePreference) this.preference;
                Preference.OnPreferenceChangeListener valueChangeCallback = languagePreference.getOnPreferenceChangeListener();
                // which is the tapped row, so it must be a valid index into entryValues.
                CharSequence value = (CharSequence) languagePreference.entryValues.get(which);
                // The listener is told only when setValue returns true and a listener is set.
                if (languagePreference.setValue((String) value) && valueChangeCallback != null) {
                    ((SettingsFragment) valueChangeCallback).onPreferenceChange(languagePreference, value);
                }
                String.valueOf(languagePreference.setValue(String.valueOf(value)));
                dialogInterface.dismiss();
                return;
            default:
                SelectionPreference selectionPreference = (SelectionPreference) this.preference;
                Preference.OnPreferenceChangeListener valueChangeCallback2 = selectionPreference.getOnPreferenceChangeListener();
                // With no listener set, this kind stores nothing and only dismisses the dialog.
                if (valueChangeCallback2 != null) {
                    Integer index = which;
                    // The listener runs first and can veto the change. Only if it accepts and
                    // setValueIndex succeeds is the shown text updated.
                    if (((SettingsFragment) valueChangeCallback2).onPreferenceChange(selectionPreference, index) && selectionPreference.setValueIndex(which)) {
                        List entries = selectionPreference.entries;
                        // Shows the human-readable entry when entries exist, otherwise the raw
                        // entry value at the same index.
                        selectionPreference.setDisplayedValue((CharSequence) (entries == null ? selectionPreference.entryValues : entries).get(which));
                    }
                }
                dialogInterface.dismiss();
                return;
        }
    }
}
