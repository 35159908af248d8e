package yuh.yuh.dailywally;

import yuh.yuh.dailywally.BaseActivity;

import app.wallpaper.HiddenSettingsFragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.FragmentTransaction;

/**
 * Hosts a single HiddenSettingsFragment in a bare FrameLayout.
 */
public class FragmentHostActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        FrameLayout host = new FrameLayout(this);
        setContentView(host);

        FragmentTransaction fragmentTransaction = getSupportFragmentManager().beginTransaction();


        // The fragment replaces any restored one; the transaction is committed without allowing state loss.
        fragmentTransaction.replace(host.getId(), new HiddenSettingsFragment());
        fragmentTransaction.commit();
    }
}
