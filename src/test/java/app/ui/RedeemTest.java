/*
 * Drives the Redeem Code dialog of the hidden settings screen under Robolectric, with a
 * RefusingTicketServer collecting whatever tickets reach it. Each test builds
 * FragmentHostActivity. redeem() then taps the entry, reads the dialog's title, field and button,
 * types a code and taps Proceed. assertOutcome checks the title and button text and that the field
 * stayed disabled. Tests that expect network traffic first call awaitAnswer, so that the reply,
 * produced off the main thread, is delivered by the main looper before anything is asserted.
 */
package app.ui;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import androidx.preference.PreferenceManager;

import java.net.ServerSocket;

import launch.Start;
import licence.RefusingTicketServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import yuh.yuh.dailywally.FragmentHostActivity;

/** The redeem code dialog of the hidden settings screen, against the refusing ticket server. */
@RunWith(RobolectricTestRunner.class)
public class RedeemTest {
    private RefusingTicketServer server;
    private FragmentHostActivity activity;
    /**
     * Set again by every redeem() call, so they always refer to the most recently opened dialog.
     */
    private MessageDialog dialog;
    /**
     * The first three children of the dialog's content box, in that order.
     */
    private TextView title, field, button;

    @Before
    public void open() throws Exception {
        server = new RefusingTicketServer().pointAtIt();
        activity = Robolectric.buildActivity(FragmentHostActivity.class).setup().get();
    }

    @After
    public void close() {
        // Runs after every test, including the one that points the ticket property at a port with
        // nothing listening.
        server.close();
    }

    @Test
    public void wrongLengthShowsStatusOneSendsNothingAndCloses() throws Exception {
        // 5 and 13 characters both fall outside 6 to 12, so each code is rejected before anything
        // is sent.
        for (String code : new String[] {"abcde", "abcdefghijklm"}) {
            redeem(code);
            assertOutcome("The code has 6 to 12 characters", "Close");
            button.performClick();
            assertFalse(dialog.isShowing());
        }
        // Gives any network thread that was wrongly started time to reach the server before the
        // empty ticket list is checked.
        Thread.sleep(300);
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void withinCoolDownShowsStatusTwoAndSendsNothing() throws Exception {
        // Stores the current 345600000 ms period number plus one, a period not yet reached, so the
        // dialog treats redeeming as still cooling down; with now / 345600000 = 5000, the stored
        // value is 5001.
        prefs().edit().putLong("000", System.currentTimeMillis() / 345600000L + 1).commit();
        redeem("abcdef12");
        assertOutcome("Please try again in a few days", "Close");
        Thread.sleep(300);
        assertTrue(server.tickets.isEmpty());
    }

    @Test
    public void codeGoesToTheServerAndTheRefusalShows() throws Exception {
        // A mixed-case code; the ticket checked further down must end with its lower-cased form
        // "abcde1".
        redeem("AbcDe1");
        // Before any answer arrives, the button already shows the waiting text and the field is
        // disabled.
        assertEquals("Please wait...", button.getText().toString());
        assertFalse(field.isEnabled());
        awaitAnswer();
        assertEquals(1, server.tickets.size());
        assertTrue(server.tickets.get(0).endsWith("abcde1"));
        assertOutcome("This code is not valid", "Close");
        // After the refusal, the stored period number lies beyond the current one, which starts a
        // cool-down.
        assertTrue(prefs().getLong("000", 0) > System.currentTimeMillis() / 345600000L);
        button.performClick();
        assertFalse(dialog.isShowing());
    }

    @Test
    public void unreachableServerShowsTheFailure() throws Exception {
        // Binds to a free port and closes the socket at the end of the block, so the property
        // names a port where connections fail.
        try (ServerSocket closed = new ServerSocket(0)) {
            System.setProperty("dailywally.ticket.server", "http://127.0.0.1:" + closed.getLocalPort());
        }
        redeem("abcdef12");
        awaitAnswer();
        assertOutcome("The code could not be checked", "Close");
    }

    private SharedPreferences prefs() {
        return PreferenceManager.getDefaultSharedPreferences(activity);
    }

    /** Taps the entry, types the code into the dialog's field and taps "Proceed". */
    private void redeem(String code) {
        // Start.find returns the view that shows the text, which need not be clickable itself; the
        // loop climbs to the first clickable ancestor.
        View entry = Start.find(activity.getWindow().getDecorView(), "Redeem Code");
        while (!entry.isClickable()) {
            entry = (View) entry.getParent();
        }
        entry.performClick();
        // Runs the posted work that shows the dialog, so getLatestDialog returns it.
        shadowOf(Looper.getMainLooper()).idle();
        dialog = (MessageDialog) ShadowDialog.getLatestDialog();
        ViewGroup box = (ViewGroup) ((ViewGroup) dialog.findViewById(android.R.id.content)).getChildAt(0);
        title = (TextView) box.getChildAt(0);
        field = (TextView) box.getChildAt(1);
        button = (TextView) box.getChildAt(2);
        assertEquals("Proceed", button.getText().toString());
        field.setText(code);
        button.performClick();
    }

    /** Waits for the network thread's answer, then lets the main looper deliver it. */
    private void awaitAnswer() throws InterruptedException {
        // Polls at most 250 times at 20 ms, about five seconds, and stops as soon as the button
        // text changes; a timeout does not fail here but leaves assertOutcome to fail.
        for (int i = 0; i < 250 && button.getText().toString().equals("Please wait..."); i++) {
            Thread.sleep(20);
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    private void assertOutcome(String text, String buttonText) {
        assertEquals(text, title.getText().toString());
        assertEquals(buttonText, button.getText().toString());
        assertFalse(field.isEnabled());
    }
}
