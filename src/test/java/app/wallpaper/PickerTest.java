/*
 * Exercises the image picker screen of MainActivity as a user and the system would. start() builds
 * the activity. picker() finds the ImagePickerFragment in rootView through the controller, so it
 * still works after the activity is recreated. pick() taps the Pick button and answers the started
 * request the way a system picker does: one file as data, several as clip data. options() taps a
 * thumbnail and returns the items of the MessageDialog that opens, and tap() clicks text in that
 * dialog. Files made by file() hold their own name as bytes, so copies in folder "p" can be
 * checked with read().
 */
package app.wallpaper;

import static app.wallpaper.ImagePickerFragment.*;
import static java.util.Arrays.asList;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.*;
import android.content.*;
import android.graphics.*;
import android.graphics.drawable.*;
import android.net.Uri;
import android.os.Looper;
import android.view.*;
import android.widget.*;

import androidx.recyclerview.widget.*;

import org.junit.*;
import org.junit.runner.RunWith;
import org.robolectric.*;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.*;

import java.io.*;
import java.nio.file.Files;
import java.time.Duration;
import java.util.List;

import app.ui.MessageDialog;
import toolbar.AppToolbar;
import views.ProgressPreviewView;
import yuh.yuh.dailywally.*;

/** What the picker screen does, driven as its user and the system would. */
@RunWith(RobolectricTestRunner.class)
public class PickerTest {
    /**
     * Gives access to the files directories and, through its shadow, to started activities and
     * sent broadcasts.
     */
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Kept because recreate() and pause().resume() can replace the activity; controller.get()
     * returns the current one, while the field below keeps the one from start().
     */
    ActivityController<MainActivity> controller;
    MainActivity activity;

    @Test
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    public void pickAddsUpToTheLimitAsThumbnailsLoadedByGlide() throws Exception {
        start();
        // An 8 by 8 bitmap filled with red and saved as a PNG, so Glide has a real image to
        // decode.
        Bitmap red = Bitmap.createBitmap(8, 8, Bitmap.Config.ARGB_8888);
        red.eraseColor(Color.RED);
        File png = file("red.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            red.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // The started intent carries the inner request in EXTRA_INTENT; that inner request must
        // ask for any image type and allow multiple picks.
        Intent get = pick(png).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("image/*", get.getType());
        assertTrue(get.getBooleanExtra(Intent.EXTRA_ALLOW_MULTIPLE, false));
        // With one image the grid has 3 columns; once the list is empty it has 1, as checked at
        // the end of removeAndClearAllAfterAsking.
        assertEquals(3, span());
        RecyclerView grid = picker().recyclerView;
        // Measures at exactly the current size and lays out again, so the adapter has bound child
        // 0.
        grid.measure(grid.getWidth() | View.MeasureSpec.EXACTLY, grid.getHeight() | View.MeasureSpec.EXACTLY);
        grid.layout(grid.getLeft(), grid.getTop(), grid.getRight(), grid.getBottom());
        ImageView thumb = (ImageView) grid.getChildAt(0);
        // Until Glide finishes, the thumbnail shows a LayerDrawable placeholder.
        assertTrue(thumb.getDrawable() instanceof LayerDrawable);
        // Polls up to 100 rounds of idling and 50 ms sleeps until Glide's bitmap arrives.
        for (int i = 0; i < 100 && !(thumb.getDrawable() instanceof BitmapDrawable); i++) {
            idle();
            Thread.sleep(50);
        }
        // Samples the centre pixel of the 8 by 8 image to confirm that the decoded file is the red
        // one.
        assertEquals(Color.RED, ((BitmapDrawable) thumb.getDrawable()).getBitmap().getPixel(4, 4));

        // a picker that fills both the data and the clip data for one image
        Intent both = new Intent().setData(Uri.fromFile(png));
        // The same image is named both as data and in the clip data, yet the list grows by exactly
        // one, from 1 to 2.
        both.setClipData(ClipData.newRawUri("", both.getData()));
        pick(both);
        assertEquals(2, picker().uris.size());

        // Fourteen more files on top of 2 would make 16, but the list stops at 12 and a toast
        // explains why.
        File[] many = new File[14];
        for (int i = 0; i < many.length; i++) {
            many[i] = file("m" + i);
        }
        pick(many);
        assertEquals(12, picker().uris.size());
        assertEquals("Only 12 images fit in the list.", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void removeAndClearAllAfterAsking() throws Exception {
        start();
        pick(file("a"));
        pick(file("b"));
        // Without dreamBye, an image offers only these two actions.
        assertEquals(asList("Remove", "Clear all"), options(0));
        tap("Remove");
        // Removing image 0, "a", leaves only "b".
        assertEquals(asList(Uri.fromFile(file("b"))), picker().uris);

        pick(file("a"));
        File p = activity.getExternalFilesDir("p");
        // A file left in "p" lets the test check that Clear also empties that folder.
        file(p, "0");
        options(1);
        tap("Clear all");
        // Clear all only asks at first; the list is still intact until Clear is tapped.
        assertEquals(2, picker().uris.size());
        assertEquals("Clear all", dialog().title);
        tap("Clear");
        assertTrue(picker().uris.isEmpty());
        assertEquals(0, p.list().length);
        assertEquals(1, span());
        // Clearing sends the LAUGH broadcast with position 0.
        assertLaugh(0);
    }

    @Test
    public void proOptionsSetNowAndExport() throws Exception {
        start();
        // With dreamBye set, the options dialog gains the Set now and Export actions.
        activity.dreamBye = true;
        pick(file("a"));
        pick(file("b"));
        assertEquals(asList("Set now", "Export", "Remove", "Clear all"), options(1));
        tap("Set now");
        // Set now on image 1 broadcasts position 1.
        assertLaugh(1);

        File out = new File(app.getFilesDir(), "out");
        export(1, out);
        // Exporting image 1 copies the bytes of "b" into the chosen file.
        assertEquals("b", read(out));
        assertEquals("Image exported", ShadowToast.getTextOfLatestToast());
        // file("") creates a file named "empty" holding no bytes; exporting it, as image 2, gives
        // the failure toast.
        pick(file(""));
        export(2, out);
        assertEquals("Export failed", ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void applyCopiesIntoPAndOpensTheLiveWallpaperChooser() throws Exception {
        start();
        pick(file("a"));
        apply();
        // A single image is refused before anything is copied.
        assertEquals("Pick at least two images", ShadowToast.getTextOfLatestToast());

        File p = activity.getExternalFilesDir("p");
        file(p, "7");
        // The folder holds a stray "7", and the picked "1" already lives in "p"; applying the list
        // a, 1 rewrites "p" as 0 and 1 in list order.
        pick(file(p, "1"));
        apply();
        assertEquals(asList("a", "1"), asList(read(new File(p, "0")), read(new File(p, "1"))));
        assertFalse(new File(p, "7").exists());
        // After applying, the list points at the copies in "p" instead of the picked sources.
        assertEquals(asList(Uri.fromFile(new File(p, "0")), Uri.fromFile(new File(p, "1"))), picker().uris);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(WallpaperManager.ACTION_CHANGE_LIVE_WALLPAPER, started.getAction());
        assertEquals(new ComponentName(app, RotationWallpaperService.class), started.getParcelableExtra(WallpaperManager.EXTRA_LIVE_WALLPAPER_COMPONENT));

        // With activity checking on, the unresolved chooser intent fails, and the screen reports
        // it in a dialog.
        shadowOf(app).checkActivities(true);
        apply();
        assertEquals("Live wallpapers unavailable", dialog().title);

        shadowOf(app).checkActivities(false);
        File gone = file("gone");
        pick(gone);
        // The source is deleted after being picked, so copying fails, and the earlier copy in
        // "p/1" stays as it was.
        gone.delete();
        apply();
        assertEquals("Apply failed", ShadowToast.getTextOfLatestToast());
        assertEquals("1", read(new File(p, "1")));
    }

    @Test
    public void imagesSurviveRecreateAndRestartAndSettingsRefresh() throws Exception {
        File p = app.getExternalFilesDir("p");
        file(p, "1");
        file(p, "0");
        file(p, "x");
        start();
        // At start, only numerically named files in "p" are listed, in numeric order: "x" is
        // skipped, and "0" comes before "1" although it was written later.
        assertEquals(asList(Uri.fromFile(new File(p, "0")), Uri.fromFile(new File(p, "1"))), picker().uris);
        pick(file("c"));
        controller.recreate();
        assertEquals(3, picker().uris.size());

        var before = picker();
        // Changing A4 and resuming replaces the fragment, whose first thumbnail then has an aspect
        // ratio above 1.
        activity.prefs.edit().putInt("A4", 1).commit();
        controller.pause().resume();
        idle();
        assertNotSame(before, picker());
        assertTrue(((ProgressPreviewView) picker().recyclerView.getChildAt(0)).aspectRatio > 1);

        var old = controller.get();
        // Changing A6 and resuming replaces the activity itself.
        activity.prefs.edit().putInt("A6", 1).commit();
        controller.pause().resume();
        idle();
        assertNotSame(old, controller.get());
    }

    @Test
    public void settingsActionPassesTheProState() {
        start();
        activity.dreamBye = true;
        // The toolbar is the first child of the fragment's LinearLayout; its action view opens
        // PurchaseActivity with the DreamBye extra.
        tapView(((AppToolbar) ((LinearLayout) picker().getView()).getChildAt(0)).actionView);
        Intent started = shadowOf(app).getNextStartedActivity();
        assertEquals(PurchaseActivity.class.getName(), started.getComponent().getClassName());
        assertTrue(started.getBooleanExtra("DreamBye", false));
    }

    void start() {
        // setup() runs create, start and resume; idle() then drains the work those steps posted.
        controller = Robolectric.buildActivity(MainActivity.class).setup();
        activity = controller.get();
        idle();
    }

    ImagePickerFragment picker() {
        return (ImagePickerFragment) controller.get().getSupportFragmentManager().findFragmentById(controller.get().rootView.getId());
    }

    int span() {
        return ((GridLayoutManager) picker().recyclerView.getLayoutManager()).getSpanCount();
    }

    static void idle() {
        // Advances the main looper's clock by 100 ms and runs every task that falls due within it.
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
    }

    static void tapView(View view) {
        view.performClick();
        idle();
    }

    /** Taps Pick and answers as the picker would; returns its intent. */
    Intent pick(File... files) {
        Intent data = new Intent().setData(Uri.fromFile(files[0]));
        if (files.length > 1) {
            ClipData clip = ClipData.newRawUri("", data.getData());
            for (int i = 1; i < files.length; i++) {
                clip.addItem(new ClipData.Item(Uri.fromFile(files[i])));
            }
            // For several files, data is cleared so the result arrives only as clip data, the
            // first file followed by the rest.
            data.setData(null).setClipData(clip);
        }
        return pick(data);
    }

    /** Taps Pick and answers with the given data; returns the picker's intent. */
    Intent pick(Intent data) {
        tapView(activity.findViewById(PICK_BUTTON_ID));
        var request = shadowOf(activity).getNextStartedActivityForResult();
        // Answers the pending request with RESULT_OK, which reaches the fragment's result
        // handling.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        return request.intent;
    }

    List options(int image) {
        idle();
        // Idles first so the grid has laid out its children before one is tapped.
        tapView(picker().recyclerView.getChildAt(image));
        return dialog().items;
    }

    void export(int image, File to) {
        options(image);
        tap("Export");
        var request = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Intent.ACTION_CREATE_DOCUMENT, request.intent.getAction());
        // Export starts a CREATE_DOCUMENT request, which is answered here with the target file's
        // URI.
        shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, new Intent().setData(Uri.fromFile(to)));
    }

    void apply() {
        tapView(activity.findViewById(APPLY_BUTTON_ID));
    }

    static MessageDialog dialog() {
        return (MessageDialog) ShadowDialog.getLatestDialog();
    }

    void tap(String text) {
        tapView(launch.Start.find(dialog().getWindow().getDecorView(), text));
    }

    void assertLaugh(int position) {
        var sent = shadowOf(app).getBroadcastIntents();
        // Only the most recent broadcast is checked.
        assertEquals("yuh.yuh.dw.LAUGH", sent.get(sent.size() - 1).getAction());
        assertEquals(position, sent.get(sent.size() - 1).getIntExtra("SleepingJungle", -1));
    }

    File file(String name) throws Exception {
        return file(app.getFilesDir(), name);
    }

    /** A file whose content is its name. */
    static File file(File dir, String name) throws Exception {
        // An empty name would name the directory itself, so the file is called "empty" and holds
        // zero bytes.
        File file = new File(dir, name.isEmpty() ? "empty" : name);
        Files.write(file.toPath(), name.getBytes());
        return file;
    }

    static String read(File file) throws Exception {
        return new String(Files.readAllBytes(file.toPath()));
    }
}
