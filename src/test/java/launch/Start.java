package launch;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.ClipData;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.PixelFormat;
import android.graphics.Rect;
import android.net.Uri;
import android.os.Looper;
import android.os.SystemClock;
import android.service.wallpaper.WallpaperService;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.android.internal.view.BaseSurfaceHolder;

import org.junit.Test;
import org.junit.runner.JUnitCore;
import org.junit.runner.Request;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStreamReader;
import java.lang.reflect.Field;
import java.time.Duration;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Deque;
import java.util.List;

import licence.RefusingTicketServer;

/**
 * Starts the app under Robolectric, its host here, as a user opening it: the launcher activity
 * of the manifest, or what the argument names (purchase, host, wallpaper). It prints the view
 * tree of what is on screen and saves a screenshot as PNG. Then it does the host's part for the
 * lines it reads from standard input, one a step: the user's taps and typing, the system's
 * answers to what the app started, broadcasts, and the wallpaper's surface.
 *
 *   show [file.png]        the view tree and a screenshot (and the dialog's, when one is open)
 *   tap TEXT | tap image N a tap on the view that shows TEXT, or on the N-th thumbnail
 *   type TEXT              typing into the dialog's field
 *   pick FILE...           the document picker's answer to the request waiting for one
 *   scroll [PIXELS]        the list on screen scrolls down (half its height unless given)
 *   back                   the back key, to the open dialog first
 *   send ACTION [INDEX]    a broadcast, with INDEX as its SleepingJungle extra
 *   wallpaper [file.png]   the wallpaper service and its engine, drawn on a surface of the run
 *   draw [file.png]        the engine draws again
 *
 * Activities of the app that are started are opened in turn, pausing and stopping the one
 * beneath, which resumes when they finish; others are printed. A tap's text matches with each run
 * of spaces, no-break ones too, as one space.
 */
public final class Start {
    /**
     * The test method takes no arguments, so the words reach the sandbox as a system property. The
     * exit code is 0 only when the run succeeds.
     */
    public static void main(String[] args) {
        System.setProperty("start.args", String.join(" ", args));
        org.junit.runner.Result result = new JUnitCore().run(Request.method(Host.class, "run"));
        result.getFailures().forEach(failure -> failure.getException().printStackTrace());
        System.exit(result.wasSuccessful() ? 0 : 1);
    }

    /** The host's part: runs inside Robolectric's sandbox. */
    @RunWith(RobolectricTestRunner.class)
    @GraphicsMode(GraphicsMode.Mode.NATIVE)
    @Config(qualifiers = "w360dp-h720dp-xhdpi")
    public static final class Host {
        final Deque<ActivityController<? extends Activity>> screens = new ArrayDeque<>();
        WallpaperService.Engine engine;
        Bitmap surface;

        @Test
        public void run() throws Exception {
            // With no arguments the split yields one empty word, so what becomes "" and the
            // manifest's launcher activity is opened.
            List<String> args = new ArrayList<>(Arrays.asList(System.getProperty("start.args", "").trim().split("\\s+")));
            String what = args.isEmpty() ? "" : args.remove(0);
            // The ticket server stays open until standard input ends, so every step runs with it.
            try (RefusingTicketServer ticketServer = new RefusingTicketServer().pointAtIt()) {
                String pkg = RuntimeEnvironment.getApplication().getPackageName();
                if (what.equals("wallpaper")) {
                    step("wallpaper " + String.join(" ", args));
                } else {
                    // A short name here gets the package prefixed below, so "purchase" opens
                    // pkg.PurchaseActivity.
                    String name = what.equals("purchase") ? "PurchaseActivity" : what.equals("host") ? "FragmentHostActivity" : null;
                    Intent intent = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(pkg);
                    if (name == null) {
                        // This is only asked when no name was given.
                        ResolveInfo launcher = RuntimeEnvironment.getApplication().getPackageManager().resolveActivity(intent, 0);
                        name = launcher.activityInfo.name;
                    }
                    // A name already starting with the package is kept as it is; a short one
                    // becomes pkg + "." + name.
                    open(new Intent().setClassName(pkg, name.startsWith(pkg) ? name : pkg + "." + name));
                    step("show " + String.join(" ", args));
                }
                BufferedReader input = new BufferedReader(new InputStreamReader(System.in));
                // Reads until end of input and skips blank lines. Each step is echoed with "> " so
                // its output can be told apart.
                for (String line; (line = input.readLine()) != null; ) {
                    if (!line.isBlank()) {
                        System.out.println("> " + line.trim());
                        step(line.trim());
                    }
                }
            }
        }

        /**
         * Follows the platform's order: the one beneath pauses, the new one is created and
         * resumed, then the one beneath stops.
         */
        void open(Intent intent) throws Exception {
            Class<? extends Activity> type = Class.forName(intent.getComponent().getClassName()).asSubclass(Activity.class);
            ActivityController<? extends Activity> beneath = screens.isEmpty() ? null : screens.peek().pause();
            screens.push(Robolectric.buildActivity(type, intent).setup());
            if (beneath != null) {
                beneath.stop();
            }
            settle();
        }

        void step(String line) throws Exception {
            String[] words = line.split("\\s+", 2);
            String rest = words.length > 1 ? words[1].trim() : "";
            // The count is taken first, so only a toast shown during this step is printed.
            int toasts = ShadowToast.shownToastCount();
            Activity activity = screens.isEmpty() ? null : screens.peek().get();
            switch (words[0]) {
                case "show":
                    show(rest.isEmpty() ? "screen.png" : rest);
                    break;
                case "tap":
                    // "image N" counts from 0 over clickable ImageViews in tree order, with the
                    // counter shared across the recursion.
                    View view = rest.startsWith("image ") ? image(activity.getWindow().getDecorView(), Integer.parseInt(rest.substring(6)), new int[1]) : findOnScreen(rest);
                    if (view == null) {
                        System.out.println("nothing on screen shows \"" + rest + "\"");
                        return;
                    }
                    // Climbs to the nearest clickable ancestor. With none, the topmost view is
                    // clicked.
                    while (!view.isClickable() && view.getParent() instanceof View) {
                        view = (View) view.getParent();
                    }
                    view.performClick();
                    break;
                case "type":
                    ((EditText) field(ShadowDialog.getLatestDialog().getWindow().getDecorView())).setText(rest);
                    break;
                case "pick":
                    answer(activity, rest.split("\\s+"));
                    break;
                case "scroll":
                    View list = list(activity.getWindow().getDecorView());
                    // By default it scrolls half the list's height, so an 1000-pixel list moves
                    // 500.
                    list.scrollBy(0, rest.isEmpty() ? list.getHeight() / 2 : Integer.parseInt(rest));
                    break;
                case "back":
                    // An open dialog takes the back key first. The activity only gets it when no
                    // dialog shows.
                    Dialog dialog = dialog();
                    if (dialog != null) {
                        dialog.onBackPressed();
                        break;
                    }
                    activity.onBackPressed();
                    if (activity.isFinishing()) {
                        // The top one pauses, the one beneath restarts and resumes, and only then
                        // is the top one stopped and destroyed.
                        ActivityController<? extends Activity> top = screens.pop().pause();
                        if (!screens.isEmpty()) {
                            screens.peek().restart().resume();
                        }
                        top.stop().destroy();
                    }
                    break;
                case "send":
                    String[] parts = rest.split("\\s+");
                    Intent broadcast = new Intent(parts[0]);
                    if (parts.length > 1) {
                        // The index goes in as an int extra named SleepingJungle.
                        broadcast.putExtra("SleepingJungle", Integer.parseInt(parts[1]));
                    }
                    RuntimeEnvironment.getApplication().sendBroadcast(broadcast);
                    break;
                case "wallpaper":
                    WallpaperService service = Robolectric.buildService(Class.forName("yuh.yuh.dailywally.RotationWallpaperService").asSubclass(WallpaperService.class)).create().get();
                    engine = service.onCreateEngine();
                    // The size is 720x1440, the w360dp-h720dp screen at xhdpi's factor of 2.
                    surface = Bitmap.createBitmap(720, 1440, Bitmap.Config.ARGB_8888);
                    // The engine's private holder is replaced before onSurfaceChanged, so its
                    // drawing lands in the bitmap.
                    Field holder = WallpaperService.Engine.class.getDeclaredField("mSurfaceHolder");
                    holder.setAccessible(true);
                    holder.set(engine, new Surface(surface));
                    engine.onSurfaceChanged(engine.getSurfaceHolder(), PixelFormat.RGBA_8888, surface.getWidth(), surface.getHeight());
                    save(surface, rest.isEmpty() ? "wallpaper.png" : rest);
                    break;
                case "draw":
                    // This needs an earlier wallpaper step to have set engine and surface.
                    engine.onVisibilityChanged(true);
                    save(surface, rest.isEmpty() ? "wallpaper.png" : rest);
                    break;
                default:
                    System.out.println("unknown step: " + line);
            }
            // Settling after every step lets posted and background work land before toasts and
            // started activities are read.
            settle();
            if (ShadowToast.shownToastCount() > toasts) {
                System.out.println("toast: " + ShadowToast.getTextOfLatestToast());
            }
            // Drains every activity started during the step. Those of the app's package are opened
            // in turn, and others are only printed. Without an activity on screen nothing is
            // drained.
            for (Intent started; activity != null && (started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity()) != null; ) {
                System.out.println("started: " + started.getAction() + " " + started.getComponent());
                if (started.getComponent() != null && started.getComponent().getPackageName().equals(activity.getPackageName())) {
                    open(started);
                }
            }
        }

        /** The answer of the document picker to the request waiting for one. */
        void answer(Activity activity, String[] files) {
            // The result goes back with the request's own intent, so it matches the request that
            // asked.
            ShadowActivity.IntentForResult request = shadowOf(activity).getNextStartedActivityForResult();
            Intent data = new Intent();
            if (files.length == 1) {
                // A single file comes back as the data Uri. Several come back as ClipData, the
                // first as its raw Uri with an empty label. Paths are made absolute for the file
                // Uri.
                data.setData(Uri.fromFile(new File(files[0]).getAbsoluteFile()));
            } else {
                ClipData clip = ClipData.newRawUri("", Uri.fromFile(new File(files[0]).getAbsoluteFile()));
                for (int i = 1; i < files.length; i++) {
                    clip.addItem(new ClipData.Item(Uri.fromFile(new File(files[i]).getAbsoluteFile())));
                }
                data.setClipData(clip);
            }
            shadowOf(activity).receiveResult(request.intent, Activity.RESULT_OK, data);
        }

        /** The dialog that shows, if one does. */
        static Dialog dialog() {
            Dialog dialog = ShadowDialog.getLatestDialog();
            // The latest dialog counts only while it is showing.
            return dialog != null && dialog.isShowing() ? dialog : null;
        }

        View findOnScreen(String text) {
            Dialog dialog = dialog();
            // The dialog is searched first because it sits over the activity.
            View found = dialog != null ? Start.find(dialog.getWindow().getDecorView(), text) : null;
            return found != null ? found : Start.find(screens.peek().get().getWindow().getDecorView(), text);
        }

        void show(String png) throws Exception {
            View root = screens.peek().get().getWindow().getDecorView();
            print(root, "");
            save(draw(root), png);
            Dialog dialog = dialog();
            if (dialog != null) {
                System.out.println("dialog:");
                print(dialog.getWindow().getDecorView(), "  ");
                // The dialog's shot takes the same name with "-dialog", so screen.png gives
                // screen-dialog.png.
                save(draw(dialog.getWindow().getDecorView()), png.replace(".png", "-dialog.png"));
            }
        }
    }

    /** The surface that the run gives the wallpaper engine: a bitmap. */
    public static final class Surface extends BaseSurfaceHolder {
        final Bitmap bitmap;
        boolean locked;

        public Surface(Bitmap bitmap) {
            this.bitmap = bitmap;
            // This makes the frame the engine is told about the bitmap's size.
            setSurfaceFrameSize(bitmap.getWidth(), bitmap.getHeight());
        }

        @Override
        public Canvas lockCanvas() {
            // Like a real surface, it gives no canvas while one is locked and not yet posted.
            if (locked) return null;
            locked = true;
            return new Canvas(bitmap);
        }

        @Override
        public Canvas lockCanvas(Rect dirty) {
            return lockCanvas();
        }

        @Override
        public void unlockCanvasAndPost(Canvas canvas) {
            // Drawing already went into the bitmap, so posting only frees the lock for the next
            // draw.
            locked = false;
        }

        @Override
        public void onUpdateSurface() {
        }

        @Override
        public void onRelayoutContainer() {
        }

        @Override
        public boolean onAllowLockCanvas() {
            return true;
        }

        @Override
        public boolean isCreating() {
            return false;
        }

        @Override
        public void setFixedSize(int width, int height) {
        }

        @Override
        public void setKeepScreenOn(boolean screenOn) {
        }
    }

    /** Runs the main thread for two seconds of its clock, giving background work time to post its results. */
    static void settle() throws InterruptedException {
        // Twenty rounds give 2 seconds of main-looper time (20 × 100 ms) and about 1 second of
        // real sleep for background threads to post.
        for (int i = 0; i < 20; i++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(100));
            Thread.sleep(50);
        }
    }

    /** The view showing the text, one that reacts to a tap first. */
    public static View find(View view, String text) {
        // Matches are gathered in tree order. The first one with a clickable self or ancestor
        // wins, otherwise the first match, and null when there is none.
        List<View> found = new ArrayList<>();
        find(view, text, found);
        for (View match : found) {
            // The climb ends where the parent is no longer a View, above the decor view.
            for (View up = match; up instanceof View; up = up.getParent() instanceof View ? (View) up.getParent() : null) {
                if (up.isClickable()) {
                    return match;
                }
            }
        }
        return found.isEmpty() ? null : found.get(0);
    }

    static void find(View view, String text, List<View> found) {
        // An invisible view hides its whole subtree from the search.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        if (view instanceof TextView && spaced(((TextView) view).getText()).equals(spaced(text))) {
            found.add(view);
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            find(((ViewGroup) view).getChildAt(i), text, found);
        }
    }

    /** The text with each run of spaces, no-break ones too, as one space. */
    static String spaced(CharSequence text) {
        return text.toString().replaceAll("[\\s\\u00A0]+", " ");
    }

    static View list(View view) {
        // Returns the first RecyclerView in tree order, or null when there is none.
        if (view instanceof androidx.recyclerview.widget.RecyclerView) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = list(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View image(View view, int index, int[] seen) {
        if (view instanceof ImageView && view.hasOnClickListeners() && seen[0]++ == index) {
            return view;
        }
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = image(((ViewGroup) view).getChildAt(i), index, seen);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    static View field(View view) {
        // Children are searched before the view itself, so the first EditText in tree order is
        // returned.
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            View found = field(((ViewGroup) view).getChildAt(i));
            if (found != null) {
                return found;
            }
        }
        return view instanceof EditText ? view : null;
    }

    /** Draws the window as a frame would, its animations run to their end. */
    static Bitmap draw(View root) throws Exception {
        // The root must be laid out and attached: its size sets the bitmap, and its attach info
        // holds the drawing time.
        Bitmap bitmap = Bitmap.createBitmap(root.getWidth(), root.getHeight(), Bitmap.Config.ARGB_8888);
        Field attachInfo = View.class.getDeclaredField("mAttachInfo");
        attachInfo.setAccessible(true);
        Object info = attachInfo.get(root);
        Field drawingTime = info.getClass().getDeclaredField("mDrawingTime");
        drawingTime.setAccessible(true);
        // Six frames, each 500 ms of looper time later (3 seconds in all), let animations reach
        // their end. Each frame clears to transparent, so only the last one remains.
        for (int frame = 0; frame < 6; frame++) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(500));
            // Animations read the drawing time, so it is set to the clock after each advance.
            drawingTime.setLong(info, SystemClock.uptimeMillis());
            bitmap.eraseColor(0);
            root.draw(new Canvas(bitmap));
        }
        return bitmap;
    }

    static void save(Bitmap bitmap, String png) throws Exception {
        try (FileOutputStream out = new FileOutputStream(png)) {
            // PNG is lossless, and the quality argument does not change it.
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        System.out.println("screenshot: " + new File(png).getAbsolutePath());
    }

    static void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        String text = view instanceof TextView ? " \"" + ((TextView) view).getText() + "\"" : "";
        // Left and top are relative to the parent view.
        System.out.println(indent + view.getClass().getSimpleName() + " [" + view.getLeft() + "," + view.getTop() + " " + view.getWidth() + "x" + view.getHeight() + "]" + text);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            print(((ViewGroup) view).getChildAt(i), indent + "  ");
        }
    }
}
