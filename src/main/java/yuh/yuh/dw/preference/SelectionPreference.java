package yuh.yuh.dw.preference;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.Preference;

import java.util.List;

import app.ui.MessageDialog;
import preference.PreferenceClickListener;

/**
 * A list preference that stores the index of its choice as an int under its key and shows the
 * chosen entry as its summary. A click opens the list of entryValues.
 */
public class SelectionPreference extends Preference {
    /** Labels shown as the summary. */
    public List entries;
    /** Labels offered in the dialog. */
    public List entryValues;
    public int valueIndex;

    public SelectionPreference(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        // Without a default, the current valueIndex, 0 at first, is the fallback when nothing is
        // stored.
        valueIndex = getPersistedInt(defaultValue == null ? valueIndex : (Integer) defaultValue);
        updateSummary();
    }

    public void updateSummary() {
        // Missing entries or an out-of-range index leave the summary as it was.
        if (entries != null && valueIndex >= 0 && valueIndex < entries.size()) {
            setDisplayedValue((CharSequence) entries.get(valueIndex));
        }
    }

    /** Stores the index; true when it changed. */
    public boolean setValueIndex(int index) {
        // Compares with the stored int, using -1 when nothing is stored, so the first store of any
        // non-negative index counts as a change.
        boolean changed = index != getPersistedInt(-1);
        valueIndex = index;
        persistInt(index);
        return changed;
    }

    public void setDisplayedValue(CharSequence value) {
        setSummary(value);
    }

    @Override
    protected void onClick() {
        // The dialog lists entryValues while the summary uses entries, so both lists must be in
        // the same order.
        MessageDialog.showList(getContext(), getTitle(), entryValues, valueIndex, new PreferenceClickListener(this, 1), null);
    }
}
