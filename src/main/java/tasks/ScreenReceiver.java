package tasks;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import androidx.preference.PreferenceManager;

import java.io.File;
import java.util.Calendar;

import app.wallpaper.ImageFileFilter;
import yuh.yuh.dailywally.RotationWallpaperService;

/**
 * Moves the wallpaper service's image and keeps it under SleepingJungle: yuh.yuh.dw.LAUGH shows
 * the image its extra names; screen off moves to the next image when the A1 interval has turned
 * since the last screen off (0: each time, 1: a new hour, 2: a new day, 3: a new week), whose day
 * and hour the service keeps; yuh.yuh.dw.SMILE moves to the next image at once; shutdown keeps
 * the image that is shown.
 */
public final class ScreenReceiver extends BroadcastReceiver {
    public final int kind;
    public final RotationWallpaperService service;

    public ScreenReceiver(int kind, RotationWallpaperService service) {
        this.kind = kind;
        this.service = service;
    }

    @Override
    public void onReceive(Context context, Intent intent) {
        SharedPreferences prefs = PreferenceManager.getDefaultSharedPreferences(service);
        // valueOf turns a missing action into "null", which matches no branch.
        String action = String.valueOf(intent.getAction());
        // Keeps storedIndex, dayOfWeek and hourOfDay consistent with other users of service.lock.
        synchronized (service.lock) {
            if (action.equals("yuh.yuh.dw.LAUGH")) {
                service.storedIndex = intent.getIntExtra("SleepingJungle", 0);
            } else if (action.equals("yuh.yuh.dw.SMILE")) {
                service.storedIndex = nextIndex();
            } else if (action.equals(Intent.ACTION_SCREEN_OFF)) {
                Calendar now = Calendar.getInstance();
                int day = now.get(Calendar.DAY_OF_WEEK);
                int hour = now.get(Calendar.HOUR_OF_DAY);
                int first = now.getFirstDayOfWeek();
                // Values above 3 never move the image on screen off.
                int interval = prefs.getInt("A1", 0);
                boolean newDay = day != service.dayOfWeek;
                // A new week shows as a day earlier in the week than the last screen off's.
                if (interval == 0 || (interval == 1 && (newDay || hour != service.hourOfDay)) || (interval == 2 && newDay)
                        || (interval == 3 && (day - first + 7) % 7 < (service.dayOfWeek - first + 7) % 7)) {
                    // With Sunday first, Saturday gives 6 and the following Monday 1, so 1 < 6
                    // counts as a new week.
                    service.storedIndex = nextIndex();
                }
                // Recorded on every screen off, so each check compares with the last screen off
                // rather than the last image change.
                service.dayOfWeek = day;
                service.hourOfDay = hour;
            }
            // Written for every action, unknown ones and shutdown included.
            prefs.edit().putInt("SleepingJungle", service.storedIndex).apply();
        }
    }

    /** The next stored image, back to the first after the last or past refreshInterval. */
    public int nextIndex() {
        File[] images = service.getExternalFilesDir("p").listFiles(new ImageFileFilter());
        int next = service.storedIndex + 1;
        // No listing wraps to 0. So do 5 images with storedIndex 4, or a refreshInterval of 4 with
        // storedIndex 4.
        return images == null || next >= images.length || next > service.refreshInterval ? 0 : next;
    }
}
