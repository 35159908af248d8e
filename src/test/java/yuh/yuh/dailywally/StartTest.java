/*
 * Launches MainActivity under Robolectric and checks the first screen by position: a toolbar
 * titled Daily Wally with a visible Settings action, a grid showing the empty-state text, and a
 * row with Pick and Apply buttons.
 */
package yuh.yuh.dailywally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import toolbar.AppToolbar;

/** The app starts and shows the picker screen. */
@RunWith(RobolectricTestRunner.class)
public class StartTest {
    @Test
    public void launcherShowsThePicker() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Every lookup below casts a child picked by index, so reordering the screen's views
        // breaks these casts.
        LinearLayout screen = (LinearLayout) ((ViewGroup) activity.rootView).getChildAt(0);
        AppToolbar toolbar = (AppToolbar) screen.getChildAt(0);
        assertEquals("Daily Wally", toolbar.titleView.getText().toString());
        assertEquals(View.VISIBLE, toolbar.actionView.getVisibility());
        assertEquals("Settings", toolbar.actionView.getText().toString());
        RecyclerView grid = (RecyclerView) screen.getChildAt(1);
        // Only the start of the empty-state text is checked, so the rest may change.
        assertTrue(((TextView) grid.getChildAt(0)).getText().toString().startsWith("No images yet."));
        ViewGroup buttons = (ViewGroup) screen.getChildAt(2);
        assertEquals("Pick", ((TextView) buttons.getChildAt(0)).getText().toString());
        // The row's child 1 is not checked here.
        assertEquals("Apply", ((TextView) buttons.getChildAt(2)).getText().toString());
    }
}
