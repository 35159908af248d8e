/*
 * Preference screen holding one "Redeem Code" entry; tapping it opens a message dialog of type 2
 * whose result goes to a DispatchCallback built with 11 and this fragment. The dialog class
 * depends on the popup dialogs setting. On a BaseActivity, the new dialog replaces any dialog
 * still showing as the activity's current dialog. The toolbar title is set when the view is
 * created.
 */
package app.wallpaper;

import app.common.DispatchCallback;


import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;

import yuh.yuh.dailywally.BaseActivity;
import app.ui.BasePreferenceFragment;
import app.ui.MessageDialog;

import app.dialogs.AnchoredMessageDialog;
import app.dialogs.PlainMessageDialog;

import toolbar.AppToolbar;

import yuh.yuh.dailywally.FragmentHostActivity;

public class HiddenSettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceClickListener {
    @Override
    public final void populatePreferences() {
        // Assumes the host is a FragmentHostActivity; any other host throws ClassCastException
        // here.
        FragmentHostActivity hostActivity = (FragmentHostActivity) getActivity();
        PreferenceGroup group = createPreferenceScreen(hostActivity);
        Preference item = createPreference(hostActivity, "00", "Redeem Code", "Redeem Code");
        // onPreferenceClick ignores its argument, so every preference given this listener opens
        // the same dialog.
        item.setOnPreferenceClickListener(this);
        group.addPreference(item);
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        Context context = getContext();
        DispatchCallback listener = new DispatchCallback(11, this);
        MessageDialog dialog;
        // An AnchoredMessageDialog or a PlainMessageDialog is built, by the popup dialogs setting;
        // both are filled in the same way below.
        if (BaseActivity.usePopupDialogs(context)) {
            AnchoredMessageDialog anchoredDialog = new AnchoredMessageDialog(context);
            dialog = anchoredDialog;
            anchoredDialog.setAnchor(null);
        } else {
            dialog = new PlainMessageDialog(context);
        }
        dialog.type = 2;
        dialog.title = "Redeem Code";
        dialog.message = "Enter the code that you received from Northwind Studio";
        dialog.buttonText = "Proceed";
        dialog.host = listener;
        boolean isBaseActivity = context instanceof BaseActivity;
        if (isBaseActivity) {
            // Replace any dialog the activity is still showing
            BaseActivity activity = (BaseActivity) context;
            Dialog current = activity.currentDialog;
            if (current != null && current.isShowing()) {
                activity.currentDialog.cancel();
            }
            // Stored even when nothing was showing, so the next call of this handler can cancel
            // this dialog.
            activity.currentDialog = dialog;
        }
        dialog.show();
        // Called after show(), this keeps a tap outside the dialog from dismissing it.
        dialog.setCanceledOnTouchOutside(false);
        // Returning true marks the click as handled.
        return true;
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The first child must be an AppToolbar, or the cast throws ClassCastException.
        ViewGroup viewGroup = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        ((AppToolbar) viewGroup.getChildAt(0)).setTitle("Hidden Settings");
        return viewGroup;
    }
}
