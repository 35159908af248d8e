/*
 * Taps through the settings screen, PurchaseActivity, which is started with the "DreamBye" extra
 * as the pro flag. The very tall screen qualifier lets the list lay out all of its entries at
 * once. tap() looks for text in the showing dialog, else on the screen, climbs to a clickable
 * ancestor, clicks it and idles the main looper. find() does a depth-first search for the first
 * TextView whose text starts with the given prefix. Stored choices are read back through the
 * default shared preferences, and the static Strings.current is cleared around each test so that a
 * chosen language does not leak into later ones.
 */
package app.wallpaper;

import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ProviderInfo;
import android.database.Cursor;
import android.graphics.drawable.ColorDrawable;
import android.os.CancellationSignal;
import android.os.Looper;
import android.os.ParcelFileDescriptor;
import android.provider.DocumentsContract;
import android.provider.DocumentsProvider;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;
import androidx.preference.PreferenceManager;

import yuh.yuh.dailywally.Strings;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.io.FileNotFoundException;
import java.nio.file.Files;

import yuh.yuh.dailywally.FragmentHostActivity;
import yuh.yuh.dailywally.PurchaseActivity;

/** The settings screens, tapped as a user would. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "w360dp-h2000dp")
public class SettingsTest {
    /**
     * Replaced by each start() call, so decor() and tap() always act on the latest screen.
     */
    ActivityController<PurchaseActivity> screen;

    @Before
    @After
    public void forgetTheLanguage() {
        // Annotated both @Before and @After, so each test starts and ends without a cached
        // language.
        Strings.current = null;
    }

    @Test
    public void showsTitleCategoriesAndEntries() {
        // Two screens are built in turn, and their decor views stay searchable after the second
        // one starts.
        View free = start(false).getWindow().getDecorView();
        View pro = start(true).getWindow().getDecorView();
        // find() matches by prefix, so the last entry only needs to match the start of the version
        // line.
        for (String text : new String[]{"Settings", "General", "Language", "Theme", "Change image", "Scaling", "Auto mode",
                "Thumbnail shape", "Thumbnail corners", "Custom fonts", "About", "Daily Wally, version 1.0.16(28)."}) {
            assertNotNull(find(free, text));
            assertNotNull(find(pro, text));
        }
        assertNotNull(find(free, "More images"));
        // The free screen offers More images but no Backup, and the pro screen below has no
        // Upgrade to Pro entry.
        assertNull(find(free, "Backup"));
        for (String text : new String[]{"Pro", "Battery colours", "Backup", "Wallpaper collection"}) {
            assertNotNull(find(pro, text));
        }
        assertNull(find(pro, "Upgrade to Pro"));
    }

    @Test
    public void listShowsTheChoiceAndStoresTheIndex() {
        // A4 is preset to 1 before the screen opens; the list dialog then gives Square a
        // ColorDrawable on its left and Screen shape a different drawable.
        prefs().edit().putInt("A4", 1).commit();
        start(false);
        tap("Thumbnail shape");
        assertTrue(((TextView) find(dialog(), "Square")).getCompoundDrawables()[0] instanceof ColorDrawable);
        assertFalse(((TextView) find(dialog(), "Screen shape")).getCompoundDrawables()[0] instanceof ColorDrawable);
        tap("Square");
        // Choosing Square stores its index, 0, and the summary on the screen switches to Square.
        assertEquals(0, prefs().getInt("A4", -1));
        assertNotNull(find(decor(), "Square"));
        assertNull(find(decor(), "Screen shape"));
    }

    @Test
    public void proIntervalsAreRefusedWithoutPro() {
        start(false);
        tap("Change image");
        tap("Every day");
        // Without pro, Every day opens the Pro message, nothing is stored under A1, and the
        // summary keeps the old interval.
        assertNotNull(find(dialog(), "Pro lets you"));
        assertFalse(prefs().contains("A1"));
        assertNotNull(find(decor(), "Every time the screen turns off"));
        start(true);
        tap("Change image");
        tap("Every day");
        // With pro, the same choice is stored as index 2.
        assertEquals(2, prefs().getInt("A1", 0));
        assertNotNull(find(decor(), "Every day"));
    }

    @Test
    public void themeChoiceRecreatesInThatTheme() {
        start(false);
        tap("Theme");
        tap("Dark");
        assertEquals(1, prefs().getInt("A6", 0));
        // After Dark is chosen, the rebuilt screen's status bar colour is 0xFF212121.
        assertEquals(0xFF212121, screen.get().getWindow().getStatusBarColor());
    }

    @Test
    public void switchesStoreTheirStateAndReact() {
        start(false);
        tap("Auto mode");
        assertTrue(prefs().getBoolean("A2", false));
        assertEquals("Auto mode follows the screen's rotation", ShadowToast.getTextOfLatestToast());
        tap("Auto mode");
        assertFalse(prefs().getBoolean("A2", true));
        // Only one toast is counted, so switching Auto mode off shows none.
        assertEquals(1, ShadowToast.shownToastCount());
        tap("Custom fonts");
        assertFalse(prefs().getBoolean("A7", true));
        // Turning off custom fonts stores false under A7, and the screen reports that it was
        // created without them.
        assertFalse(screen.get().createdWithCustomFonts);
    }

    @Test
    public void languageChoiceReloadsTheStrings() {
        start(false);
        tap("Language");
        assertNotNull(find(dialog(), "English"));
        tap("Español");
        assertEquals("es", prefs().getString("L0", null));
        // The labels are reloaded in the chosen language, so the Language entry now reads
        // "Idioma".
        assertNotNull(find(decor(), "Idioma"));
    }

    @Test
    public void backupCopiesEveryImage() throws Exception {
        PurchaseActivity activity = start(true);
        tap("Backup");
        // With the image folder still empty, Backup starts no folder request.
        assertNull(shadowOf(activity).getNextStartedActivityForResult());
        File images = activity.getExternalFilesDir("p");
        Files.write(new File(images, "a.png").toPath(), new byte[]{(byte) 0x89, 'P'});
        Files.write(new File(images, "b.jpg").toPath(), new byte[]{(byte) 0xff, 1});
        tap("Backup");
        ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_OPEN_DOCUMENT_TREE, request.intent.getAction());
        // Requests started from a fragment carry the fragment's index in their upper 16 bits, so
        // only the lower 16 are compared with 90.
        assertEquals(90, request.requestCode & 0xffff);
        // Registers Folder under authority "docs", backed by a fresh temporary directory, so the
        // backup writes real files there.
        Folder.dir = Files.createTempDirectory("out").toFile();
        ProviderInfo info = new ProviderInfo();
        info.authority = "docs";
        info.exported = info.grantUriPermissions = true;
        info.readPermission = info.writePermission = "android.permission.MANAGE_DOCUMENTS";
        Robolectric.buildContentProvider(Folder.class).create(info);
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK,
                new Intent().setData(DocumentsContract.buildTreeDocumentUri("docs", "out")));
        File[] sources = images.listFiles();
        assertEquals(2, Folder.dir.list().length);
        for (int i = 0; i < sources.length; i++) {
            // Copy names are "DW_0", then the index, then the source name without its first
            // character; "a.png" at index 0 becomes "DW_00.png".
            File copy = new File(Folder.dir, "DW_0" + i + sources[i].getName().substring(1));
            assertArrayEquals(Files.readAllBytes(sources[i].toPath()), Files.readAllBytes(copy.toPath()));
        }
        assertEquals("Backup done", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void linkOpensAViewer() {
        start(true);
        tap("Wallpaper collection");
        Intent viewer = started();
        assertEquals(Intent.ACTION_VIEW, viewer.getAction());
        assertTrue(viewer.getScheme().startsWith("http"));
    }

    @Test
    public void aboutOpensTheStoreThenHiddenSettings() {
        start(false);
        // The first three taps on the version line open the store page; the fourth opens
        // FragmentHostActivity.
        for (int i = 0; i < 3; i++) {
            tap("Daily Wally, version");
            assertEquals("market://details?id=yuh.yuh.dailywally", started().getDataString());
        }
        tap("Daily Wally, version");
        Intent hidden = started();
        assertEquals(FragmentHostActivity.class.getName(), hidden.getComponent().getClassName());

        FragmentHostActivity host = Robolectric.buildActivity(FragmentHostActivity.class, hidden).setup().get();
        assertNotNull(find(host.getWindow().getDecorView(), "Hidden Settings"));
        RecyclerView list = ((HiddenSettingsFragment) host.getSupportFragmentManager().getFragments().get(0)).recyclerView;
        // The hidden settings list has exactly one row, Redeem Code.
        assertEquals(1, list.getChildCount());
        assertNotNull(find(list, "Redeem Code"));
    }

    /** Documents as files in one folder. */
    public static class Folder extends DocumentsProvider {
        /**
         * Static, so the provider instance and the test share the same folder; it must be set
         * before the backup writes.
         */
        static File dir;

        @Override
        public ParcelFileDescriptor openDocument(String id, String mode, CancellationSignal signal) throws FileNotFoundException {
            // A document ID is a file name inside dir, and the mode string, such as "w", is turned
            // into open flags.
            return ParcelFileDescriptor.open(new File(dir, id), ParcelFileDescriptor.parseMode(mode));
        }

        /**
         * The display name becomes the document ID, so each created document is the file of that
         * name in dir.
         */
        @Override public String createDocument(String parent, String mimeType, String name) { return name; }
        /**
         * Returning true accepts any ID as part of the tree.
         */
        @Override public boolean isChildDocument(String parent, String id) { return true; }
        @Override public boolean onCreate() { return true; }
        /**
         * These queries are left answering null; the backup in this test does not rely on them.
         */
        @Override public Cursor queryRoots(String[] projection) { return null; }
        @Override public Cursor queryDocument(String id, String[] projection) { return null; }
        @Override public Cursor queryChildDocuments(String id, String[] projection, String order) { return null; }
    }

    PurchaseActivity start(boolean pro) {
        screen = Robolectric.buildActivity(PurchaseActivity.class, new Intent().putExtra("DreamBye", pro)).setup();
        return screen.get();
    }

    View decor() {
        return screen.get().getWindow().getDecorView();
    }

    static View dialog() {
        return ShadowDialog.getLatestDialog().getWindow().getDecorView();
    }

    static Intent started() {
        return shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
    }

    static SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(RuntimeEnvironment.getApplication());
    }

    /** Taps what shows text: in the open dialog, else on the screen. */
    void tap(String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        // A dialog counts only while it is showing; if it lacks the text, the screen is searched
        // instead.
        View view = dialog != null && dialog.isShowing() ? find(dialog(), text) : null;
        // The empty loop climbs from the found view to its first clickable ancestor.
        for (view = view != null ? view : find(decor(), text); !view.isClickable(); view = (View) view.getParent()) {
        }
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static View find(View view, String text) {
        if (view instanceof TextView && ((TextView) view).getText().toString().startsWith(text)) {
            return view;
        }
        View found = null;
        // Children are searched in order, and the search stops at the first match found at any
        // depth.
        for (int i = 0; found == null && view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            found = find(((ViewGroup) view).getChildAt(i), text);
        }
        return found;
    }
}
