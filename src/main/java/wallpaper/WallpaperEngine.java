/*
 * Live wallpaper engine that repaints the whole surface every time the surface changes or
 * visibility flips. Each redraw reads the default preferences, takes the service's lock, and sizes
 * the drawing from either the window or the canvas. It then draws the stored image, either fitted
 * with black bars or cropped and rotated with optional battery-based desaturation, or a centered
 * icon when no image file exists. The canvas is posted in both the success and failure paths.
 */
package wallpaper;

import android.preference.PreferenceManager;

import android.content.Context;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.ColorMatrix;
import android.graphics.ColorMatrixColorFilter;
import android.graphics.Paint;
import android.graphics.Point;
import android.graphics.PorterDuff;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.os.BatteryManager;
import android.os.Build;
import android.service.wallpaper.WallpaperService;
import android.view.Display;
import android.view.MotionEvent;
import android.view.Surface;
import android.view.SurfaceHolder;
import android.view.WindowManager;

import java.io.File;

import yuh.yuh.dailywally.R;
import yuh.yuh.dailywally.RotationWallpaperService;

public final class WallpaperEngine extends WallpaperService.Engine {
    public final RotationWallpaperService service;

    public WallpaperEngine(RotationWallpaperService service) {
        // Engine is an inner class of WallpaperService, so it must be built on the enclosing
        // service instance.
        service.super();
        this.service = service;
    }

    /**
     * Centers a square whose side is half the shorter dimension, e.g. 1080x1920 gives side 540 and
     * bounds 270,690 to 810,1230.
     */
    public final Drawable createFallbackDrawable(int width, int height) {
        int fallbackSize = Math.min(width, height) / 2;
        Drawable drawable = service.getDrawable(R.drawable.ic_settings);
        drawable.setBounds((width - fallbackSize) / 2, (height - fallbackSize) / 2, (width + fallbackSize) / 2, (height + fallbackSize) / 2);
        return drawable;
    }

    @Override
    public final void onSurfaceChanged(SurfaceHolder surfaceHolder, int format, int width, int height) {
        super.onSurfaceChanged(surfaceHolder, format, width, height);
        this.redraw();
    }

    @Override
    public final void onTouchEvent(MotionEvent motionEvent) {
        super.onTouchEvent(motionEvent);
    }

    @Override
    public final void onVisibilityChanged(boolean visible) {
        super.onVisibilityChanged(visible);
        this.redraw();
    }

    public final void redraw() {
        // Reads the same preferences file as PreferenceManager's default, by name and in private
        // mode.
        SharedPreferences sharedPreferences = service.getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(service), Context.MODE_PRIVATE);
        int width;
        int height;
        Bitmap bitmap;
        Canvas canvas = null;
        // Holding service.lock keeps redraws and checkPurchases from overlapping with other code
        // that takes the same lock.
        synchronized (service.lock) {
            service.checkPurchases();
            try {
                Display display = service.getSystemService(WindowManager.class).getDefaultDisplay();
                // Above API 29 the size comes from the current window bounds; older versions use
                // the display's real size.
                if (Build.VERSION.SDK_INT > 29) {
                    Rect bounds = service.getSystemService(WindowManager.class).getCurrentWindowMetrics().getBounds();
                    width = bounds.width();
                    height = bounds.height();
                } else {
                    Point point = new Point();
                    display.getRealSize(point);
                    width = point.x;
                    height = point.y;
                }
                SurfaceHolder surfaceHolder = this.getSurfaceHolder();
                // If lockCanvas returns null, the next call throws and the catch returns without
                // posting anything.
                canvas = surfaceHolder.lockCanvas();
                // Clears old pixels to transparent so nothing from the previous frame shows
                // through.
                canvas.drawColor(0, PorterDuff.Mode.CLEAR);
                int canvasHeight = canvas.getHeight();
                int canvasWidth = canvas.getWidth();
                boolean autoMode = sharedPreferences.getBoolean("A2", false);
                int scaling = sharedPreferences.getInt("A15", 0);
                // In auto mode the drawing follows the current display rotation and window size;
                // otherwise it assumes rotation 0 and the canvas size.
                int displayOrientation = autoMode ? display.getRotation() : Surface.ROTATION_0;
                int screenWidth = autoMode ? width : canvasWidth;
                int screenHeight = autoMode ? height : canvasHeight;
                // The image is the file named by the service's stored index in the external "p"
                // directory.
                File wallpaper = new File(service.getExternalFilesDir("p"), String.valueOf(service.storedIndex));
                int prefBattery = sharedPreferences.getInt("B4", 0);
                // Maps the battery setting to a full-color threshold: 1 gives 10, 2 gives 20, 3
                // gives 50, and anything else gives 100.
                int maxBattery = prefBattery == 1 ? 10 : (prefBattery == 2 ? 20 : (prefBattery == 3 ? 50 : 100));
                if (wallpaper.exists()) {
                    bitmap = BitmapFactory.decodeFile(wallpaper.getPath());
                    // Scaling 2 fits the whole image inside the screen. For a 2000x1000 bitmap on
                    // 1080x1920, the width ratio 0.54 gives 1080x540, which fits, so the height
                    // ratio is not used.
                    if (scaling == 2) {
                        int bitmapWidth = bitmap.getWidth();
                        int bitmapHeight = bitmap.getHeight();
                        float widthRatioScaling = (float) screenWidth / (float) bitmapWidth;
                        float heightRatioScaling = (float) screenHeight / (float) bitmapHeight;
                        int newWidthWidthFilter = (int) Math.floor(bitmapWidth * widthRatioScaling);
                        int newHeightWidthFilter = (int) Math.floor(bitmapHeight * widthRatioScaling);
                        int newWidth;
                        int newHeight;
                        // If scaling by width would overflow either side, the image is scaled by
                        // the height ratio instead.
                        if (newWidthWidthFilter > screenWidth || newHeightWidthFilter > screenHeight) {
                            newWidth = (int) Math.floor(bitmapWidth * heightRatioScaling);
                            newHeight = (int) Math.floor(bitmapHeight * heightRatioScaling);
                        } else {
                            newWidth = newWidthWidthFilter;
                            newHeight = newHeightWidthFilter;
                        }
                        Bitmap finalBitmap = Bitmap.createScaledBitmap(bitmap, newWidth, newHeight, true);
                        Paint blackPaint = new Paint();
                        blackPaint.setColor(Color.BLACK);
                        blackPaint.setStyle(Paint.Style.FILL);
                        // The black fill shows through as bars wherever the fitted image does not
                        // cover the canvas.
                        canvas.drawRect(0, 0, canvas.getWidth(), canvas.getHeight(), blackPaint);
                        float bitmapRatio = (float) newWidth / (float) newHeight;
                        float deviceRatio = (float) screenWidth / (float) screenHeight;
                        float leftPoint;
                        float topPoint;
                        // A bitmap wider than the screen's ratio is pinned left and centered
                        // vertically, e.g. 540 high on 1920 gives top 690; a narrower one is
                        // pinned top and centered horizontally.
                        if (bitmapRatio >= deviceRatio) {
                            leftPoint = 0;
                        } else {
                            leftPoint = (screenWidth - newWidth) / 2.0f;
                        }
                        if (bitmapRatio >= deviceRatio) {
                            topPoint = (screenHeight-newHeight)/ 2.0f;
                        } else {
                            topPoint = 0;
                        }
                        canvas.drawBitmap(finalBitmap, leftPoint, topPoint, null);
                    } else {
                        Bitmap finalBitmap = RotationWallpaperService.cropAndRotate(service, bitmap, screenWidth, screenHeight, (scaling == 1), displayOrientation);
                        Paint dimPaint = new Paint();
                        if (prefBattery > 0) {
                            BatteryManager batteryManager = service.getSystemService(BatteryManager.class);
                            int batteryPercentage = batteryManager.getIntProperty(BatteryManager.BATTERY_PROPERTY_CAPACITY);
                            ColorMatrix colorMatrix = new ColorMatrix();
                            // Saturation is the battery level divided by the threshold, capped at
                            // 1. With threshold 20, 10% gives 0.5 and 20% or more gives full
                            // color. This applies only on this branch, not in fit mode.
                            colorMatrix.setSaturation(Math.min((float) batteryPercentage / maxBattery, 1));
                            ColorMatrixColorFilter filter = new ColorMatrixColorFilter(colorMatrix);
                            dimPaint.setColorFilter(filter);
                        }
                        canvas.drawBitmap(finalBitmap, 0, 0, dimPaint);
                    }
                } else {
                    // An opaque dark gray background sits behind the fallback icon, which is sized
                    // from the canvas rather than the window.
                    int fallbackBgColor = 0xFF202020;
                    canvas.drawColor(fallbackBgColor);
                    Drawable fallbackDrawable = createFallbackDrawable(canvasWidth, canvasHeight);
                    fallbackDrawable.draw(canvas);
                }
                canvas.save();
                surfaceHolder.unlockCanvasAndPost(canvas);
                return;
            } catch (Exception e) {
                // A failed frame still releases the canvas, so that the next redraw can lock it.
                e.printStackTrace();
                if (canvas != null) this.getSurfaceHolder().unlockCanvasAndPost(canvas);
                return;
            }
        }
    }

}
