/*
 * Builds the settings screen shown inside PurchaseActivity and reacts to its changes and taps.
 * populatePreferences reads the "DreamBye" extra placed by ImagePickerFragment.startIntent, using
 * it to mark paid interval choices and to pick the items of the second category.
 * onPreferenceChange vetoes paid intervals without the flag and recreates the activity for theme
 * and language changes. onPreferenceClick opens the upgrade dialog, the backup folder picker, a
 * link or the store page. The folder picker's result in onActivityResult copies each image file
 * from the "p" folder into the chosen folder, naming each copy by its position and first byte.
 */
package app.wallpaper;


import android.app.Activity;
import android.content.ContentResolver;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.provider.DocumentsContract;
import android.text.Html;
import android.util.Base64;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import androidx.preference.Preference;
import androidx.preference.PreferenceGroup;
import androidx.preference.SwitchPreference;

import yuh.yuh.dailywally.R;
import yuh.yuh.dailywally.Strings;
import yuh.yuh.dailywally.Toasts;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import common.ContextTask;
import toolbar.AppToolbar;
import app.ui.BasePreferenceFragment;
import core.DialogAction;
import app.ui.IntentFragment;
import app.ui.MessageDialog;
import yuh.yuh.dailywally.FragmentHostActivity;
import yuh.yuh.dailywally.PurchaseActivity;
import yuh.yuh.dw.preference.LanguagePreference;

public class SettingsFragment extends BasePreferenceFragment implements Preference.OnPreferenceChangeListener, Preference.OnPreferenceClickListener {
    // first byte of an image file mapped to the extension of its backup copy
    public static final HashMap<Integer, String> MAGIC_EXTENSIONS;

    static {
        HashMap<Integer, String> map = new HashMap<>();
        map.put(0x89, ".png");
        map.put(0xff, ".jpg");
        map.put(0x42, ".bmp");
        map.put(0x47, ".gif");
        map.put(0x52, ".webp");
        MAGIC_EXTENSIONS = map;
    }

    /**
     * Default index for the A5 list: 1 on API 30 and up, 0 below.
     */
    public static final int DEFAULT_CORNERS = Build.VERSION.SDK_INT > 29 ? 1 : 0;

    /**
     * Each switch made here reports to onPreferenceChange and uses the shared row layout.
     */
    public final SwitchPreference createSwitchPreference(PurchaseActivity context, String key, String title, String summary, boolean defaultValue) {
        SwitchPreference switchPreference = new SwitchPreference(context, null);
        switchPreference.setDefaultValue(defaultValue);
        switchPreference.setKey(key);
        switchPreference.setLayoutResource(R.layout.preference_row);
        switchPreference.setTitle(title);
        switchPreference.setSummary(summary);
        switchPreference.setOnPreferenceChangeListener(this);
        return switchPreference;
    }

    /**
     * Counts store-page opens from the C1 item. As a plain field, it starts from zero each time
     * the fragment object is created.
     */
    public int marketClickCount = 0;

    @Override
    public final void populatePreferences() {
        PurchaseActivity context = (PurchaseActivity) getActivity();

        // This is the same extra ImagePickerFragment puts on the intents it starts. Without it,
        // the user is treated as not having the flag.
        boolean dreamBye = context.getIntent().getBooleanExtra("DreamBye", false);
        // Of the four interval labels, the last two get a bold (PRO) marker when the flag is off.
        // onPreferenceChange refuses indexes 2 and 3 in that case.
        List delays = Arrays.asList(new CharSequence[]{Strings.get("sa02"), Strings.get("sa03"), Html.fromHtml(Strings.get("sa04") + (dreamBye ? "" : " &nbsp&nbsp<b>(PRO)</b>"), Html.FROM_HTML_MODE_LEGACY), Html.fromHtml(Strings.get("sa05") + (dreamBye ? "" : " &nbsp&nbsp<b>(PRO)</b>"), Html.FROM_HTML_MODE_LEGACY)});
        List hours = Arrays.asList(new CharSequence[]{Strings.get("sa02"), Strings.get("sa03"), Strings.get("sa04"), Strings.get("sa05")});

        PreferenceGroup mainCategory = createCategory(context, "A0", Strings.get("s002"));
        PreferenceGroup dreamByeCategory = createCategory(context, "B0", Strings.get(dreamBye ? "s003" : "sb00"));
        PreferenceGroup aboutCategory = createCategory(context, "C0", Strings.get("s004"));

        Preference intervalPreference = super.createSelectionPreference(context, "A1", Strings.get("sa01"), hours, delays, 0);
        intervalPreference.setOnPreferenceChangeListener(this);
        SwitchPreference switchA2 = createSwitchPreference(context, "A2", Strings.get("sa06"), Strings.get("sa07"), false);
        String titleA15 = Strings.get("sa23");
        List entriesA15 = Arrays.asList(new CharSequence[]{Strings.get("sa24"), Strings.get("sa25"), Strings.get("sa26")});
        Preference listA15 = super.createSelectionPreference(context, "A15", titleA15, entriesA15, entriesA15, 0);
        listA15.setOnPreferenceChangeListener(this);
        String titleA4 = Strings.get("sa11");
        List entriesA4 = Arrays.asList(new CharSequence[]{Strings.get("sa12"), Strings.get("sa13")});
        Preference listA4 = super.createSelectionPreference(context, "A4", titleA4, entriesA4, entriesA4, 0);
        listA4.setOnPreferenceChangeListener(this);
        String titleA5 = Strings.get("sa14");
        List entriesA5 = Arrays.asList(new CharSequence[]{Strings.get("sa15"), Strings.get("sa16")});
        Preference listA5 = super.createSelectionPreference(context, "A5", titleA5, entriesA5, entriesA5, DEFAULT_CORNERS);
        listA5.setOnPreferenceChangeListener(this);
        String themeTitle = Strings.get("ma20");
        // Below API 31 there are two theme choices. From 31 on a third Material You entry appears,
        // with a longer label below API 33.
        List themes = Build.VERSION.SDK_INT < 31 ? Arrays.asList(new CharSequence[]{Strings.get("ma21"), Strings.get("ma22")})
                : (Build.VERSION.SDK_INT < 33 ? Arrays.asList(new CharSequence[]{Strings.get("ma21"), Strings.get("ma22"), "Material You (Pixel & Galaxy)"})
                : Arrays.asList(new CharSequence[]{Strings.get("ma21"), Strings.get("ma22"), "Material You"}));
        Preference themePreference = super.createSelectionPreference(context, "A6", themeTitle, themes, themes, 0);
        themePreference.setOnPreferenceChangeListener(this);
        SwitchPreference switchA7 = createSwitchPreference(context, "A7", Strings.get("sa17"), Strings.get("sa18"), true);
        createSwitchPreference(context, "A8", Strings.get("sa19"), Strings.get("sa20"), true);
        StringBuilder languageTitle = new StringBuilder().append(Strings.get("s000")).append("   \u2690");
        LanguagePreference languagePreference = new LanguagePreference(context, null, 0);
        languagePreference.loadLanguages();
        languagePreference.setKey("L0");
        languagePreference.setTitle(languageTitle);
        languagePreference.setOnPreferenceChangeListener(this);

        Preference upgradePreference = super.createPreference(context, "B1", Strings.get("sb00"), Strings.get("sb00_01"));
        upgradePreference.setOnPreferenceClickListener(this);
        String titleB4 = Strings.get("sb06");
        List entriesB4 = Arrays.asList(new CharSequence[]{Strings.get("sb07"), Strings.get("sb08"), Strings.get("sb09"), Strings.get("sb10"), Strings.get("sb11")});
        Preference listB4 = super.createSelectionPreference(context, "B4", titleB4, entriesB4, entriesB4, 0);
        listB4.setOnPreferenceChangeListener(this);
        Preference backupPreference = super.createPreference(context, "B21", Strings.get("sb01"), Strings.get("sb02"));
        backupPreference.setOnPreferenceClickListener(this);
        Preference linkPreference = super.createPreference(context, "B23", Strings.get("sb04"), Strings.get("sb05"));
        linkPreference.setOnPreferenceClickListener(this);

        // The top-level order is the main category, then the tier-specific one, then about.
        PreferenceGroup rootGroup = createPreferenceScreen(context);
        rootGroup.addPreference(mainCategory);
        rootGroup.addPreference(dreamByeCategory);
        rootGroup.addPreference(aboutCategory);

        mainCategory.addPreference(languagePreference);
        mainCategory.addPreference(themePreference);
        mainCategory.addPreference(intervalPreference);
        mainCategory.addPreference(listA15);
        mainCategory.addPreference(switchA2);
        mainCategory.addPreference(listA4);
        mainCategory.addPreference(listA5);
        mainCategory.addPreference(switchA7);
        // Users with the flag get the B4 list, the backup item and the link item. Others see only
        // the upgrade item.
        if (dreamBye) {
            dreamByeCategory.addPreference(listB4);
            dreamByeCategory.addPreference(backupPreference);
            dreamByeCategory.addPreference(linkPreference);
        } else {
            dreamByeCategory.addPreference(upgradePreference);
        }

        Preference aboutPreference = super.createPreference(context, "C1", String.format(Locale.getDefault(), "Daily Wally, version %s(%d).", "1.0.16", Integer.valueOf(28)), "Developed by Example Studio");
        aboutPreference.setOnPreferenceClickListener(this);
        aboutCategory.addPreference(aboutPreference);
    }

    @Override
    public final Preference createPreference(Context context, String key, String title, String summary) {
        Preference preference = super.createPreference(context, key, title, summary);
        preference.setOnPreferenceClickListener(this);
        return preference;
    }

    public final boolean onPreferenceChange(Preference preference, Object newValue) {
        PurchaseActivity activity = (PurchaseActivity) preference.getContext();
        String name = preference.getKey();
        // For the interval list, newValue is the chosen index. Indexes 0 and 1 are always
        // accepted, and 2 and 3 only with the flag. A refused choice opens the upgrade dialog
        // through a throwaway B1 preference, and returning false keeps the old value, so index 3
        // without the flag returns false.
        if (name.equals("A1")) {
            int value = (Integer) newValue;
            boolean isTimerAndHasDream = ((value == 0) || (value == 1) || activity.getIntent().getBooleanExtra("DreamBye", false));

            if (!isTimerAndHasDream) {
                Preference bn = new Preference(activity, null);
                bn.setKey("B1");
                onPreferenceClick(bn);
            }
            return isTimerAndHasDream;
        } else if (name.equals("A2") && (boolean) newValue) {
            Toasts.show(activity, Strings.get("sa07_01"), Toast.LENGTH_LONG, false);
        } else if (name.equals("A3")) {
            Toasts.show(activity, Strings.get((boolean) newValue ? "sa09" : "sa10"), Toast.LENGTH_LONG, false);
        } else if (name.equals("A6") || name.equals("A7")) activity.recreate();
        else if (name.equals("L0")) {
            // The cached strings and language lists are dropped before recreate, so they are
            // looked up again for the newly chosen language.
            Strings.current = null;
            Strings.language = null;
            Strings.shippedLanguages = null;
            activity.recreate();
        }
        // Every other key, and A2 switched off, is accepted unchanged.
        return true;
    }

    @Override
    public final boolean onPreferenceClick(Preference preference) {
        String name = preference.getKey();
        PurchaseActivity activity = (PurchaseActivity) getActivity();
        if (name.equals("B1")) {
            MessageDialog.showMessage(activity,
                    Strings.get("sb00"),
                    Strings.get("sb00_02"),
                    Strings.get("sb00"),
                    new DialogAction(1, activity)
            );
        } else if (name.equals("B21")) {
            // The folder picker opens only when the app's external files root lists at least one
            // entry, and a null listing counts as empty. Its result returns under code 90.
            File[] entries = activity.getExternalFilesDir("").listFiles();
            int length = entries != null ? entries.length : 0;

            if (length > 0) startActivityForResult(new Intent(Intent.ACTION_OPEN_DOCUMENT_TREE), 90);
        } else if (name.equals("B23")) {
            // The address is kept as a Base64 string and decoded at run time before it is viewed.
            startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(new String(Base64.decode("aHR0cHM6Ly9waG90b3MuYXBwLmdvby5nbC9LajhiWVFXOWkzZnY1S0Q4Nw==", Base64.DEFAULT)))));
        } else if (name.equals("C1")) {
            // The first three taps open the store page. After that, further taps open
            // FragmentHostActivity.
            if (marketClickCount >= 3) startIntent(new Intent(preference.getContext(), FragmentHostActivity.class));
            else {
                // The market: scheme addresses this app's store page by package name.
                String storeUrl = "market://details?id=" + preference.getContext().getPackageName();
                startIntent(new Intent(Intent.ACTION_VIEW, Uri.parse(storeUrl)));
                marketClickCount++;
            }
        }
        return true;
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Handles the result of the backup folder picker started with code 90.
        if (requestCode == 90 && resultCode == Activity.RESULT_OK && null != data) {
            Context context = getContext();

            Uri uri = data.getData();
            // The tree Uri is turned into the Uri of the chosen folder's own document, which
            // createDocument needs as the parent.
            Uri folder = DocumentsContract.buildDocumentUriUsingTree(uri,
                    DocumentsContract.getTreeDocumentId(uri));

            File fileDir = context.getExternalFilesDir("p");

            File[] files = fileDir.listFiles();
            ContentResolver contentResolver = context.getContentResolver();

            // len counts every file, including any skipped below, so a skipped or failed file
            // leaves copied short of it.
            int len = files.length;
            int copied = 0;
            for (int i = 0; i < len; i++) {
                Uri source = Uri.fromFile(files[i]);

                String fileName;

                // the first byte tells the image type and so the extension of the copy
                try {
                    InputStream inputStream = contentResolver.openInputStream(source);
                    // Only the first byte is read. An empty file gives -1 and an unknown byte
                    // finds no match, and both leave the name without an extension.
                    int type = inputStream.read();
                    inputStream.close();

                    // Indexes under 10 are padded to two digits. File 3 starting with 0xff becomes
                    // DW_03.jpg, and file 12 starting with 0x89 becomes DW_12.png.
                    fileName = "DW_" + (i < 10 ? "0" : "") + i + MAGIC_EXTENSIONS.getOrDefault(type, "");
                } catch (IOException ignored) {
                    continue;
                }

                ContextTask target = null;
                Uri document = null;
                try {
                    // Any failure while creating the document leaves it null, and that file is
                    // skipped.
                    document = DocumentsContract.createDocument(context.getContentResolver(), folder, "image/*", fileName);
                } catch (Exception ignored) {
                }

                try {
                    if (document == null) continue;
                    target = new ContextTask(4, context, document);

                    InputStream inputStream = contentResolver.openInputStream(source);
                    // The output stream is opened on target.data, the document Uri handed to
                    // ContextTask.
                    IntentFragment.copyStream(inputStream, contentResolver.openOutputStream((Uri) target.data));
                    copied++;

                } catch (IOException ignored) {
                }
            }
            // The completion message is shown only when every file was copied.
            Toasts.show(getActivity(), Strings.get(copied == len ? "sb03" : "sb03_01"), 2, false);
        }
    }

    @Override
    public final View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        // The base fragment's view has the toolbar as its first child, and only the toolbar's
        // title is changed here.
        ViewGroup layout = (ViewGroup) super.onCreateView(inflater, container, savedInstanceState);
        ((AppToolbar) layout.getChildAt(0)).setTitle(Strings.get("s001"));
        return layout;
    }
}
