/*
 * Drives MainActivity and PurchaseActivity against StoreClient, whose static purchases list and
 * flowResponseCode decide what a purchase query and a purchase flow return. resetStore puts both
 * back after each test. UI steps go through tap(), which idles the main looper, finds a view by
 * its text with Start.find, climbs to a clickable ancestor, clicks it and idles again. Outcomes
 * are read with shown(), the title of the activity's current MessageDialog.
 */
package yuh.yuh.dailywally;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;

import com.android.billingclient.api.Purchase;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import java.util.List;
import java.util.Vector;

import app.ui.MessageDialog;
import store.StoreClient;
import store.StoreResult;
import toolbar.AppToolbar;

/** The pro check, the upgrade flow and the billing dialogs, with the billing stand-in. */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "h1200dp")
public class BillingTest {
    @After
    public void resetStore() {
        StoreClient.purchases.clear();
        // With USER_CANCELED as the default, an upgrade in a test that sets no code ends in
        // "Purchase failed", as the first check of upgradeQueriesThenFlowsAndShowsItsOutcome
        // expects.
        StoreClient.flowResponseCode = StoreResult.USER_CANCELED;
    }

    @Test
    public void proCheckAtStartQueriesOffTheMainThreadAndRefusesAnUnverifiedPurchase() throws Exception {
        // A Vector is used because the query thread adds to it while this thread reads it.
        List<Boolean> onMain = new Vector<>(); // read by the query, then by the check
        StoreClient.purchases.add(new Purchase("{\"purchaseToken\":\"t\"}", "c2ln") {
            @Override
            public String getOriginalJson() {
                // Records for each read of the purchase JSON whether it ran on the main thread.
                // [false, true] means the query read it off the main thread and the check read it
                // on the main thread afterwards.
                onMain.add(Looper.myLooper() == Looper.getMainLooper());
                return super.getOriginalJson();
            }
        });
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        // Waits up to about 5 seconds, in 500 steps of 10 ms. Each step idles the main looper so
        // results posted back from the query can run, and the loop stops once both reads are
        // recorded.
        for (int i = 0; i < 500 && onMain.size() < 2; i++) {
            Thread.sleep(10);
            shadowOf(Looper.getMainLooper()).idle();
        }
        assertTrue(activity.billing.connected);
        assertEquals(List.of(false, true), onMain);
        assertFalse(activity.dreamBye);
        assertNull(activity.currentDialog);
        // The toolbar is the first child of the first child of rootView.
        assertEquals("Daily Wally", ((AppToolbar) ((ViewGroup) ((ViewGroup) activity.rootView).getChildAt(0)).getChildAt(0)).titleView.getText().toString());
    }

    @Test
    public void upgradeQueriesThenFlowsAndShowsItsOutcome() {
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        upgrade(activity);
        assertEquals("Purchase failed", shown(activity));
        StoreClient.flowResponseCode = StoreResult.ITEM_ALREADY_OWNED;
        upgrade(activity);
        assertEquals("Pro features unlocked", shown(activity));
    }

    @Test
    public void aPurchaseThatDoesNotVerifyIsRefused() throws Exception {
        StoreClient.purchases.add(new Purchase("{\"productId\":\"yuh.yuh.dw.pro\",\"purchaseToken\":\"t\"}", "c2ln"));
        StoreClient.flowResponseCode = StoreResult.OK;
        PurchaseActivity activity = Robolectric.buildActivity(PurchaseActivity.class).setup().get();
        upgrade(activity);
        assertEquals("Purchase failed", shown(activity));
        // The refused purchase is still in the list.
        assertEquals(1, StoreClient.purchases.size());
    }

    @Test
    public void confirmedShowsProUnlockedAndItsButtonRecreates() {
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        MainActivity activity = controller.get();
        // ITEM_NOT_OWNED opens no dialog; only OK does.
        activity.onPurchaseConfirmed(new StoreResult(StoreResult.ITEM_NOT_OWNED));
        assertNull(activity.currentDialog);
        activity.onPurchaseConfirmed(new StoreResult(StoreResult.OK));
        assertEquals("Pro features unlocked", shown(activity));
        tap(activity.currentDialog.getWindow().getDecorView(), "OK");
        assertTrue(activity.isDestroyed());
        // The OK button recreated the activity, so the controller now holds a new instance.
        assertNotSame(activity, controller.get());
    }

    @Test
    public void consumedShowsItsDialogAndItsButtonBuysAgain() {
        MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
        activity.onConsumeResponse(new StoreResult(StoreResult.ITEM_NOT_OWNED));
        assertNull(activity.currentDialog);
        activity.onConsumeResponse(new StoreResult(StoreResult.OK));
        assertEquals("Consumed", shown(activity));
        tap(activity.currentDialog.getWindow().getDecorView(), "OK");
        // The consumed dialog's OK starts a purchase again, which ends in "Purchase failed" under
        // the default USER_CANCELED.
        assertEquals("Purchase failed", shown(activity));
    }

    /** The settings upgrade entry, then its dialog's button. */
    private static void upgrade(BaseActivity activity) {
        // The settings entry and its dialog's button share this label: the first tap searches the
        // window, the second searches the dialog.
        tap(activity.getWindow().getDecorView(), "Upgrade to Pro");
        assertEquals("Upgrade to Pro", shown(activity));
        tap(activity.currentDialog.getWindow().getDecorView(), "Upgrade to Pro");
    }

    private static String shown(BaseActivity activity) {
        return ((MessageDialog) activity.currentDialog).title.toString();
    }

    /** Taps the view that shows text, one in a clickable row first. */
    private static void tap(View root, String text) {
        shadowOf(Looper.getMainLooper()).idle();
        View view = launch.Start.find(root, text);
        while (!view.isClickable()) view = (View) view.getParent();
        view.performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }
}
