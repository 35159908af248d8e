package app.wallpaper;

import callbacks.PositiveButtonListener;

import prefs.PreferenceClickListener;

import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import app.ui.BaseActivity;
import app.ui.BasePreferenceFragment;
import app.ui.MessageDialog;

import dialogs.LegacyDialog;
import dialogs.ModernDialog;

import views.HeaderShadowView;

import yuh.yuh.dailywally.HostActivity;

/**
 * Settings screen with a single "Redeem Code" entry. This fragment also handles that entry's
 * click.
 */
public class HiddenSettingsFragment extends BasePreferenceFragment implements PreferenceClickListener {
    @Override
    public final void populatePreferences() {
        HostActivity hostActivity = (HostActivity) h();
        PreferenceGroup group = createPreferenceScreen(hostActivity);
        Preference item = createPreference(hostActivity, "00", "Redeem Code", "Redeem Code");
        item.h = this;
        group.D(item);
    }

    @Override
    public final void onPreferenceClick(Preference preference) {
        Context context = k();
        PositiveButtonListener listener = new PositiveButtonListener(11, this);
        int style = MessageDialog.defaultStyle;
        MessageDialog dialog;
        // A ModernDialog or a LegacyDialog is built, based on the context; both are filled in the
        // same way below.
        if (BaseActivity.useModernDialogs(context)) {
            ModernDialog modernDialog = new ModernDialog(context);
            dialog = modernDialog;
            modernDialog.setCustomView(null);
        } else {
            dialog = new LegacyDialog(context);
        }
        dialog.type = 2;
        dialog.title = "Redeem Code";
        dialog.message = "Enter the code that you received from Northwind Studio";
        dialog.positiveText = "Proceed";
        dialog.positiveListener = listener;
        boolean isBaseActivity = context instanceof BaseActivity;
        if (isBaseActivity) {
            // Replace any dialog the activity is still showing
            BaseActivity activity = (BaseActivity) context;
            // Cancelling the old dialog before storing the new one means the activity tracks only
            // one dialog at a time.
            Dialog current = activity.currentDialog;
            if (current != null && current.isShowing()) {
                activity.currentDialog.cancel();
            }
            activity.currentDialog = dialog;
        }
        dialog.show();
        String.valueOf(isBaseActivity);
        // Tapping outside does not close the dialog; it closes only through its own controls.
        dialog.setCanceledOnTouchOutside(false);
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first child must be a HeaderShadowView, or the cast throws ClassCastException.
        ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        ((HeaderShadowView) viewGroup.getChildAt(0)).setTitle("Hidden Settings");
        return viewGroup;
    }
}
