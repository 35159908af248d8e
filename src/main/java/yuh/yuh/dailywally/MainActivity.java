/*
 * Main screen: shows an ImagePickerFragment in a full-size FrameLayout, opens a StoreClient
 * connection and handles the in-app purchase chain through its listener callbacks. A purchase runs
 * from onSkuDetailsResponse, which launches the billing flow for the first product, to
 * onPurchasesUpdated, which verifies and consumes the first purchase, to onConsumeResponse, which
 * shows a dialog. Preference values for thumbnail shape, corners, theme and custom fonts are read
 * in onCreate and compared in onResume to choose between recreating the activity and only swapping
 * the fragment.
 */
package yuh.yuh.dailywally;

import tasks.BackgroundTask;

import android.preference.PreferenceManager;

import yuh.yuh.dailywally.BaseActivity;
import app.ui.MessageDialog;

import store.ConfirmListener;
import store.ConnectionListener;
import store.ConsumeListener;
import store.FlowOptions;
import store.FlowParams;
import store.PurchasesListener;
import store.SkuDetailsListener;
import store.StoreClient;
import store.StoreParams;
import store.StoreResult;

import core.DialogAction;
import core.MainHandler;

import app.wallpaper.ImagePickerFragment;
import app.wallpaper.SettingsFragment;

import common.ClientOptions;

import params.ParamsBuilder;

import security.PurchaseVerifier;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.SkuDetails;

import java.util.ArrayList;
import java.util.List;

public class MainActivity extends BaseActivity implements ConnectionListener, PurchasesListener, ConfirmListener, ConsumeListener, SkuDetailsListener {
    /**
     * Values read at creation and compared in onResume; the two thumbnail fields are also updated
     * there after each fragment swap.
     */
    public int lastThumbnailShape, lastThumbnailCorners, lastTheme;
    public boolean dreamBye;
    public StoreClient billing;

    public static final int DEFAULT_MODE;
    public SharedPreferences prefs;
    public MainHandler helper;

    static {
        DEFAULT_MODE = 0;
    }


    @Override
    public final void startActivity(Intent intent) {
        // Every activity started from here gets the current dreamBye value as the DreamBye extra;
        // PurchaseActivity skips its billing connection when that extra is true.
        intent.putExtra("DreamBye", dreamBye);
        super.startActivity(intent);
    }


    @Override
    public final void onCreate(Bundle bundle) {
        try {
            super.onCreate(bundle);
            FrameLayout host = new FrameLayout(this);
            host.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT));
            setContentView(host);

            // A fresh start shows a new ImagePickerFragment; a restore after recreate() keeps
            // the one that the fragment manager restores, with its images.
            if (bundle == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(host.getId(), new ImagePickerFragment());
                fragmentTransaction.commit();
            } else if (getSupportFragmentManager().findFragmentById(host.getId()) == null) {
                FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
                fragmentTransaction.add(host.getId(), new ImagePickerFragment());
                fragmentTransaction.commit();
            }


            ClientOptions backendRegistry = new ClientOptions(5);
            helper = new MainHandler(this, Looper.myLooper(), bundle, host);
            billing = new StoreClient(backendRegistry, this, this);
            // Connection progress comes back through onConnectionUpdate, which acts only while
            // helper is set.
            billing.startConnection(this);

            // Reads the same file PreferenceManager uses for default preferences; mode 0 is
            // private.
            prefs = getSharedPreferences(PreferenceManager.getDefaultSharedPreferencesName(this), DEFAULT_MODE);
            lastThumbnailShape = prefs.getInt("A4", 0);
            // Defaults here match those in onResume, so unset keys compare equal and cause no
            // rebuild.
            lastThumbnailCorners = prefs.getInt("A5", SettingsFragment.DEFAULT_CORNERS);
            lastTheme = prefs.getInt("A6", 0);
        } catch (Throwable error) {
            // sneakyThrow rethrows the original Throwable unwrapped, so checked exceptions leave
            // onCreate with their own type.
            throw sneakyThrow(error);
        }

    }

    @Override
    public final void onDestroy() {
        billing.endConnection();
        BaseActivity.clearDirectory(getCacheDir());
        // Clearing helper makes a later onConnectionUpdate return without starting the background
        // task.
        helper = null;
        super.onDestroy();
    }

    @Override
    public final void onActivityResult(int requestCode, int resultCode, Intent intent) {
        super.onActivityResult(requestCode, resultCode, intent);
        // The fragment in the rootView container receives the result; the cast assumes that
        // fragment is an ImagePickerFragment.
        ImagePickerFragment pickerFragment = (ImagePickerFragment) getSupportFragmentManager().findFragmentById(rootView.getId());
        if (pickerFragment != null) {
            pickerFragment.onActivityResult(requestCode, resultCode, intent);
        }
    }


    @Override
    public final void onBackPressed() {
        super.onBackPressed();
        // On API levels above 30 the activity is also finished after the default back handling.
        if (Build.VERSION.SDK_INT > 30) {
            finish();
        }

    }

    @Override
    public final void onResume() {
        super.onResume();
        int thumbnailShape = prefs.getInt("A4", 0);
        int thumbnailCorners = prefs.getInt("A5", SettingsFragment.DEFAULT_CORNERS);
        int theme = prefs.getInt("A6", 0);
        boolean customFonts = prefs.getBoolean("A7", true);

        // Theme and font changes need a full recreate; returning skips the thumbnail check because
        // onCreate reloads all the compared values anyway.
        if (theme != lastTheme || createdWithCustomFonts != customFonts) {
            recreate();
            return;
        }

        // Example: A4 going from 0 to 1 with the same theme only replaces the picker fragment and
        // keeps the activity.
        if ((lastThumbnailShape != thumbnailShape || thumbnailCorners != lastThumbnailCorners)) {
            FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();
            int id = rootView.getId();
            ImagePickerFragment fragment = new ImagePickerFragment();
            if (id == 0) {
                throw new IllegalArgumentException("Must use non-zero containerViewId");
            }
            // op 2 replaces the fragment in the container
            fragmentTransaction.replace(id, fragment);
            // commitAllowingStateLoss lets the replace go through even after the state has been
            // saved.
            fragmentTransaction.commitAllowingStateLoss();
            lastThumbnailShape = thumbnailShape;
            lastThumbnailCorners = thumbnailCorners;
        }
    }

    @Override
    public final void onSkuDetailsResponse(StoreResult result, ArrayList list) {
        // Only response code 0 with at least one product continues, and only the first SkuDetails
        // goes into the flow parameters.
        if (result.responseCode == 0 && list != null && list.size() > 0) {
            ParamsBuilder builder = new ParamsBuilder(15, false);
            FlowOptions options = new FlowOptions();
            options.enabled = true;
            builder.options = options;
            SkuDetails details = (SkuDetails) list.get(0);
            ArrayList detailsList = new ArrayList<>();
            detailsList.add(details);
            builder.data = detailsList;
            FlowParams build = builder.build();
            billing.launchBillingFlow(MainActivity.this, build);
        }


    }

    @Override
    public final void onPurchasesUpdated(StoreResult result, List list) {
        // Only the first purchase in the list is checked with PurchaseVerifier and consumed; a
        // null token stops with an exception.
        if (result.responseCode == 0 && list != null && list.size() > 0 && PurchaseVerifier.verify(MainActivity.this, (Purchase) list.get(0))) {
            String str = ((Purchase) list.get(0)).getPurchaseToken();
            if (str == null) throw new IllegalArgumentException("Purchase token must be set");
            StoreParams consumeParams = new StoreParams();
            consumeParams.value = str;
            billing.consume(consumeParams, this);
        } else if (result.responseCode == 7) {
            MessageDialog.showMessage(MainActivity.this, "Pro features unlocked", "Please restart Daily Wally and re-apply wallpapers for changes to take effects.", "OK", null);
        } else {
            MessageDialog.showMessage(MainActivity.this, "Purchase failed", "No payment was made. Please try again later.", "OK", null);
        }

    }

    @Override
    public final void onConsumeResponse(StoreResult result) {
        if (result.responseCode == 0) {
            // Only a code 0 result shows a dialog; its button carries DialogAction code 1, where
            // onPurchaseConfirmed uses 0.
            MessageDialog.showMessage(MainActivity.this, "Consumed", "Purchase consumed", "OK", new DialogAction(this, 1));
        }
    }

    @Override
    public final void onConnectionUpdate() {
        if (helper == null) {
            return;
        }
        // Each connection update while the activity is alive starts a new thread running
        // BackgroundTask with code 3.
        new Thread(new BackgroundTask(3, this)).start();
    }

    @Override
    public final void onPurchaseConfirmed(StoreResult result) {
        if (result.responseCode == 0) {
            MessageDialog.showMessage(MainActivity.this, "Pro features unlocked", "Please restart Daily Wally and re-apply wallpapers for changes to take effects.", "OK", new DialogAction(this, 0));
        }
    }

    /**
     * The unchecked cast to T is erased, so the throw passes any Throwable on as is; the
     * RuntimeException return type only lets callers write throw.
     */
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }

}
