/*
 * Drives RotationWallpaperService and its engine the way the system would, checking what is drawn
 * pixel by pixel. start() writes the test images as PNG files named 0, 1, 2 … under the app's
 * external "p" directory. It then builds the service, creates an engine and puts a Start.Surface
 * over the shared 100x200 bitmap into the engine's holder field, so every draw lands in that
 * bitmap. pixels() makes the engine visible so that it draws, then reads colours back. Preferences
 * go through the default SharedPreferences, and broadcasts are followed by idling the main looper
 * so receivers have run before any assertion.
 */
package wallpaper;

import static android.graphics.Bitmap.Config.ARGB_8888;
import static android.graphics.Color.*;
import static org.junit.Assert.*;
import static org.robolectric.RuntimeEnvironment.getApplication;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.os.BatteryManager;
import android.os.Looper;
import android.service.wallpaper.WallpaperService;
import android.view.WindowManager;
import androidx.preference.PreferenceManager;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;

import java.io.File;
import java.io.FileOutputStream;
import java.nio.file.Files;
import java.lang.reflect.Field;

import launch.Start;
import store.StoreClient;
import tasks.ScreenReceiver;
import yuh.yuh.dailywally.RotationWallpaperService;

/** The wallpaper service and its engine as the system drives them, drawing on a 100x200 surface. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class WallpaperTest {
    /**
     * Its size must match the 100x200 passed to onSurfaceChanged in start(); every coordinate in
     * the tests assumes it.
     */
    final Bitmap surface = Bitmap.createBitmap(100, 200, ARGB_8888);
    final SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(getApplication());
    /**
     * Each is a single 20x20 cell of one colour, made by image(1, colour).
     */
    final Bitmap red = image(1, RED), green = image(1, GREEN), blue = image(1, BLUE);
    static final String OFF = Intent.ACTION_SCREEN_OFF;
    RotationWallpaperService service;
    WallpaperService.Engine engine;

    @After
    public void clearStore() {
        // purchases is static, so a purchase added by one test would otherwise still be there in
        // the next.
        StoreClient.purchases.clear();
    }

    @Test
    public void startCreatesEngineAndReceiverOnceUnpaid() throws Exception {
        StoreClient.purchases.add(new Purchase("{\"purchaseToken\":\"t\"}", "c2ln"));
        start();
        // The engine is created a second time here, yet the count below is still 1, so only one
        // ScreenReceiver may be registered.
        service.onCreateEngine();
        assertSame(service, ((WallpaperEngine) engine).service);
        assertEquals(1, shadowOf(getApplication()).getRegisteredReceivers().stream().filter(w -> w.broadcastReceiver instanceof ScreenReceiver).count());
        assertEquals(11, service.refreshInterval);
    }

    @Test
    public void noImageDrawsDarkGrayAndTheIconCentred() throws Exception {
        start();
        pixels(0xFF202020, 5, 5, 50, 60, 50, 140);
        // These points are 17 pixels left, right, above and below the centre (50, 100).
        pixels(0xFFBDBDBD, 33, 100, 67, 100, 50, 83, 50, 117); // the icon's ring, 50 across
    }

    @Test
    public void scalingZeroCropsToTheAspectAndScalesToTheScreen() throws Exception {
        // The image is 60x20 with three 20-wide columns. Cropping it to the surface's 1:2 shape
        // leaves a 10x20 strip from the middle, all green, so every edge of the surface is green.
        start(image(3, RED, GREEN, BLUE));
        pixels(GREEN, 5, 100, 95, 100, 50, 5, 50, 195);
        // A 200x400 image already has the surface's shape, so it only scales: the red top half
        // covers y 0–99 and the green bottom half covers y 100–199.
        start(Bitmap.createScaledBitmap(image(1, RED, GREEN), 200, 400, false));
        pixels(RED, 50, 50);
        pixels(GREEN, 50, 150);
    }

    @Test
    public void scalingOneCropsTheExactSize() throws Exception {
        // Each cell is 100x200 here, so the exact-size crop of the centre cell fills the surface
        // and all four corners are green.
        start(Bitmap.createScaledBitmap(image(3, RED, RED, RED, RED, GREEN, RED, RED, RED, RED), 300, 600, false));
        set("A15", 1);
        pixels(GREEN, 0, 0, 99, 0, 0, 199, 99, 199);
    }

    @Test
    public void scalingTwoFitsOnBlack() throws Exception {
        // Fitting 60x20 to a width of 100 gives a band about 33 high around y 100. y 20 and y 180
        // fall outside it, while x 10 and x 90 land in the red and blue columns.
        start(image(3, RED, GREEN, BLUE));
        set("A15", 2);
        pixels(BLACK, 50, 20, 50, 180);
        pixels(RED, 10, 100);
        pixels(BLUE, 90, 100);
    }

    @Test
    public void autoModeUsesWindowSizeAndRotation() throws Exception {
        start(image(3, RED, GREEN, BLUE));
        shadowOf(service.getSystemService(WindowManager.class).getDefaultDisplay()).setRotation(1);
        prefs.edit().putBoolean("A2", true).putInt("A15", 1).apply();
        // stretched to the 320x470 window, turned a quarter
        pixels(RED, 50, 50);
        pixels(GREEN, 50, 150);
    }

    @Test
    public void anUndecodableImageStillReleasesTheSurface() throws Exception {
        start(red);
        // This overwrites image 1 with bytes that cannot be decoded.
        Files.write(new File(getApplication().getExternalFilesDir("p"), "1").toPath(), "not an image".getBytes());
        send("yuh.yuh.dw.LAUGH", 1);
        // Start.Surface gives no canvas while one is still locked. The red read after switching
        // back to index 0 therefore shows the failed draw unlocked the surface.
        engine.onVisibilityChanged(true);
        send("yuh.yuh.dw.LAUGH", 0);
        pixels(RED, 50, 100);
    }

    @Test
    public void batteryLowersSaturationByCharge() throws Exception {
        start(red);
        shadowOf(service.getSystemService(BatteryManager.class)).setIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY, 10);
        set("B4", 2);
        // The expected colour is red with its saturation reduced.
        pixels(0xFF9B1B1B, 50, 100); // half saturation: 10% of 20%
    }

    @Test
    public void laughStoresAndShowsItsImage() throws Exception {
        start(red, green, blue);
        send("yuh.yuh.dw.LAUGH", 2);
        // The index arrives in the broadcast's SleepingJungle extra and is stored under the same
        // key.
        assertEquals(2, prefs.getInt("SleepingJungle", 0));
        pixels(BLUE, 50, 100);
    }

    @Test
    public void screenOffMovesPerIntervalWithinImages() throws Exception {
        start(red, green, blue);
        set("A1", 2);
        send(OFF, 0);
        // With A1 at 2 and the day unchanged, the first screen-off keeps index 0.
        assertEquals(0, service.storedIndex);
        // This advances the day by one, wrapping 7 back to 1, so the next screen-off moves to
        // index 1.
        service.dayOfWeek = service.dayOfWeek % 7 + 1;
        send(OFF, 0);
        assertEquals(1, prefs.getInt("SleepingJungle", 0));
        set("A1", 0);
        send(OFF, 0);
        send(OFF, 0);
        // With three images, two more screen-offs go 1 → 2 → 0.
        assertEquals(0, service.storedIndex);
        pixels(RED, 50, 100);
    }

    @Test
    public void smileMovesAtOnceShutdownKeeps() throws Exception {
        start(red, green, blue);
        set("A1", 3);
        send("yuh.yuh.dw.SMILE", 0);
        assertEquals(1, service.storedIndex);
        set("A1", 0);
        send(Intent.ACTION_SHUTDOWN, 0);
        // No images are passed here, so files p/0..p/2 from this test remain. Green shows that
        // index 1 survived the shutdown broadcast and the restart.
        start();
        pixels(GREEN, 50, 100);
    }

    /** Stores the images as p/0, p/1 ...; starts the service, its engine on the surface. */
    private void start(Bitmap... images) throws Exception {
        for (int i = 0; i < images.length; i++) {
            try (FileOutputStream out = new FileOutputStream(new File(getApplication().getExternalFilesDir("p"), "" + i))) {
                images[i].compress(Bitmap.CompressFormat.PNG, 100, out);
            }
        }
        service = Robolectric.buildService(RotationWallpaperService.class).create().get();
        engine = service.onCreateEngine();
        // Replacing this field is what makes the engine's lockCanvas calls draw into the test
        // bitmap.
        Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
        holder.setAccessible(true);
        holder.set(engine, new Start.Surface(surface));
        engine.onSurfaceChanged(engine.getSurfaceHolder(), 1, 100, 200);
    }

    /** Draws again and checks the colour at each x, y. */
    private void pixels(int color, int... xy) {
        // Every check relies on the engine drawing when it becomes visible.
        engine.onVisibilityChanged(true);
        for (int i = 0; i < xy.length; i += 2) assertEquals(color, surface.getPixel(xy[i], xy[i + 1]));
    }

    private void set(String key, int value) {
        prefs.edit().putInt(key, value).apply();
    }

    private void send(String action, int index) {
        getApplication().sendBroadcast(new Intent(action).putExtra("SleepingJungle", index));
        // Receivers run on the main looper, so idling it makes the broadcast's effect visible
        // before the next line.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** An image of 20x20 cells in rows of the given width. */
    private static Bitmap image(int width, int... cells) {
        // For example, image(3, RED, GREEN, BLUE) is a 3x1 bitmap scaled to 60x20. cells.length
        // must be a multiple of width, and unfiltered scaling keeps the cell edges sharp.
        return Bitmap.createScaledBitmap(Bitmap.createBitmap(cells, width, cells.length / width, ARGB_8888), 20 * width, 20 * cells.length / width, false);
    }
}
