package yuh.yuh.dailywally;

import yuh.yuh.dailywally.BaseActivity;

import wallpaper.StandaloneFragment;

import android.os.Bundle;
import android.widget.FrameLayout;

import androidx.fragment.app.BackStackRecord;

/**
 * Hosts a single StandaloneFragment in a bare FrameLayout.
 */
public class FragmentHostActivity extends BaseActivity {
    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);

        FrameLayout host = new FrameLayout(this);
        setContentView(host);

        BackStackRecord fragmentTransaction = new BackStackRecord(getSupportFragmentManager());


        // Op 1 adds the fragment; the transaction is committed without allowing state loss.
        fragmentTransaction.doAddOp(host.getId(), new StandaloneFragment(), null, 1);
        fragmentTransaction.commitInternal(false);
    }
}
