/*
 * Live wallpaper service. Each engine request returns a new WallpaperEngine and reloads
 * storedIndex from the SleepingJungle preference; the first request also registers a
 * ScreenReceiver for shutdown, screen-off and two app actions. A StoreClient is created on first
 * use by checkPurchases, which queries in-app purchases at creation and on each connection update.
 * Any verified purchase raises refreshInterval from 11 to 59. The static cropAndRotate fits a
 * bitmap to a target size and rotates it in quarter turns.
 */
package yuh.yuh.dailywally;

import tasks.PurchasesCallback;
import tasks.ScreenReceiver;

import android.preference.PreferenceManager;

import common.ClientOptions;

import store.ConnectionListener;
import store.PurchasesListener;
import store.StoreClient;
import store.StoreParams;
import store.StoreResult;

import wallpaper.WallpaperEngine;

import security.PurchaseVerifier;

import android.content.Context;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Matrix;
import android.os.Build;
import android.service.wallpaper.WallpaperService;

import com.android.billingclient.api.Purchase;

import java.util.Calendar;
import java.util.List;

public class RotationWallpaperService extends WallpaperService implements PurchasesListener, ConnectionListener {

    /**
     * 11 without a verified purchase, 59 with one, as onPurchasesUpdated sets it.
     */
    public int refreshInterval = 11;
    public int storedIndex = 0;
    public int dayOfWeek = 0;
    public int hourOfDay = 0;
    public static final int DEFAULT_MODE;

    public ScreenReceiver screenReceiver;
    public final Object lock = new Object();
    public StoreClient billing;

    static {
        DEFAULT_MODE = 0;
    }

    @Override
    public final WallpaperService.Engine onCreateEngine() {
        WallpaperEngine engine = new WallpaperEngine(this);
        // Read on every engine creation, so each new engine sees the latest stored value.
        storedIndex = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), DEFAULT_MODE).getInt("SleepingJungle", 0);
        // The null check keeps one registration however many engines are created; onDestroy
        // unregisters it and clears the field.
        if (screenReceiver == null) {
            screenReceiver = new ScreenReceiver(1, this);
            IntentFilter filter = new IntentFilter();
            filter.addAction("android.intent.action.ACTION_SHUTDOWN");
            filter.addAction("android.intent.action.SCREEN_OFF");
            filter.addAction("yuh.yuh.dw.LAUGH");
            filter.addAction("yuh.yuh.dw.SMILE");
            // The three-argument registerReceiver with an export flag exists from API 33; older
            // levels use the two-argument form.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.TIRAMISU) {
                registerReceiver(screenReceiver, filter, Context.RECEIVER_EXPORTED);
            } else {
                registerReceiver(screenReceiver, filter);
            }
        }
        return engine;
    }

    @Override
    public final void onCreate() {
        super.onCreate();

        // Both calendar values are taken once, when the service is created, in the default time
        // zone; HOUR_OF_DAY runs 0 to 23.
        dayOfWeek = Calendar.getInstance().get(Calendar.DAY_OF_WEEK); // Sunday as 1 and Saturday as 7
        hourOfDay = Calendar.getInstance().get(Calendar.HOUR_OF_DAY);
        checkPurchases();
    }

    public final void checkPurchases() {
        try {
            // The client is built once; later calls reuse it and only issue a new purchase query.
            if (billing == null) {
                ClientOptions backendRegistry = new ClientOptions(5);
                billing = new StoreClient(backendRegistry, this, this);
                billing.startConnection(this);
            }
            StoreClient client = billing;
            StoreParams params = new StoreParams();
            params.value = "inapp";
            // The query runs at once and again from onConnectionUpdate; results arrive through
            // PurchasesCallback.
            client.queryPurchases(params.build(), new PurchasesCallback(13, this));
        } catch (Throwable error) {
            throw sneakyThrow(error);
        }
    }

    @Override
    public final void onDestroy() {
        if (screenReceiver != null) unregisterReceiver(screenReceiver);
        if (billing != null) billing.endConnection();
        screenReceiver = null;
        billing = null;
        super.onDestroy();
    }

    @Override
    public final void onPurchasesUpdated(StoreResult result, List list) {
        boolean haveAd = false;
        // A null or empty list, or a list with no verified purchase, leaves the interval at 11.
        if (list != null && list.size() > 0) {
            for (Object purchase : list) {
                if (PurchaseVerifier.verify(RotationWallpaperService.this, (Purchase) purchase)) {
                    haveAd = true;
                    break;
                }
            }
        }

        refreshInterval = haveAd ? 59 : 11;
    }

    @Override
    public final void onConnectionUpdate() {
        checkPurchases();
    }


    /**
     * Center-crops the bitmap to the target: the exact crop is upscaled when too small, the aspect
     * crop scaled to the target size. It then rotates by 90
     * times rotateQuarter degrees.
     */
    public static Bitmap cropAndRotate(RotationWallpaperService service, Bitmap bitmap, int targetWidth, int targetHeight, boolean fromImage, float rotateQuarter) {
        Bitmap cropped = null;
        Bitmap rotated = null;

        // Image path: cuts the centre region of at most the target size and stretches it to the
        // target if either side came out short.
        if (fromImage) {
            int bitmapWidth = bitmap.getWidth();
            int bitmapHeight = bitmap.getHeight();
            int cropWidth = Math.min(targetWidth, bitmapWidth);
            int cropHeight = Math.min(targetHeight, bitmapHeight);
            // Example: a 1200x800 bitmap with target 1080x1920 gives a 1080x800 crop at x 60, y 0,
            // which is then stretched to 1080x1920.
            cropped = Bitmap.createBitmap(bitmap, Math.max((bitmapWidth - targetWidth) / 2, 0), Math.max((bitmapHeight - targetHeight) / 2, 0), cropWidth, cropHeight);

            if (cropped.getWidth() < targetWidth || cropped.getHeight() < targetHeight)
                cropped = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, false);
        } else {
            int width = bitmap.getWidth();
            int height = bitmap.getHeight();
            float targetRatio = (float) targetWidth / (float) targetHeight;
            float sourceRatio = (float) width / (float) height;

            // Other path: keeps the full height when the source is wider than the target ratio,
            // else the full width. Example: 4000x3000 to 1080x1920 has ratios 1.333 and 0.5625, so
            // w = 1687 and h = 3000 at x 1156, then scaled to 1080x1920.
            int w = sourceRatio > targetRatio ? (int) (height * targetRatio) : width;
            int h = sourceRatio > targetRatio ? height : (int) (width / targetRatio);

            cropped = Bitmap.createBitmap(bitmap, Math.max((width - w) / 2, 0), Math.max((height - h) / 2, 0), w, h);

            if (cropped.getWidth() != targetWidth || cropped.getHeight() != targetHeight)
                cropped = Bitmap.createScaledBitmap(cropped, targetWidth, targetHeight, false);

        }

        Matrix matrix = new Matrix();
        // rotateQuarter 1 gives 90 degrees and swaps width and height; filtering is on for the
        // rotation.
        matrix.postRotate(90 * rotateQuarter);
        rotated = Bitmap.createBitmap(cropped, 0, 0, cropped.getWidth(), cropped.getHeight(), matrix, true);
        return rotated;
    }

    /**
     * Rethrows any Throwable unwrapped, letting checkPurchases pass checked exceptions on
     * unchanged.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }


}
