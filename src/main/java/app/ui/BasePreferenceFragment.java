/*
 * Builds a settings screen in code rather than from XML. onCreate applies the preference theme,
 * creates a PreferenceController and then calls the subclass's populatePreferences, which can use
 * the create helpers here. onCreateView lays out a toolbar above an animated RecyclerView.
 * createPreferenceScreen installs a new screen on the controller and sets screenChanged, then
 * posts message 1 to refreshHandler if the view exists; otherwise onViewCreated binds it through
 * refreshScreen. Preference hierarchy state is saved and restored under "android:preferences", and
 * onStart and onStop register and clear this fragment as the controller's click and dialog
 * handler.
 */
package app.ui;

import prefs.PreferenceController;

import android.annotation.SuppressLint;
import android.content.Context;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.os.Build;
import android.os.Bundle;
import android.os.Looper;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.AlphaAnimation;
import android.view.animation.AnimationSet;
import android.view.animation.LayoutAnimationController;
import android.view.animation.ScaleAnimation;
import android.view.animation.TranslateAnimation;
import android.widget.LinearLayout;

import androidx.preference.Preference;
import androidx.preference.PreferenceCategory;
import androidx.preference.PreferenceGroup;
import androidx.preference.PreferenceGroupAdapter;
import androidx.preference.PreferenceScreen;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import util.RefreshRunnable;
import toolbar.AppToolbar;
import yuh.yuh.dailywally.BaseActivity;
import yuh.yuh.dailywally.PurchaseActivity;
import yuh.yuh.dailywally.R;
import yuh.yuh.dw.preference.SelectionPreference;

@SuppressLint("RestrictedApi")
public abstract class BasePreferenceFragment extends IntentFragment {

    /**
     * Created in onCreate, so every later lifecycle method can dereference it; its
     * preferenceScreen field holds the screen currently shown.
     */
    public PreferenceController prefManager;
    /**
     * Exists only between onCreateView and onDestroyView, which sets it to null.
     */
    public RecyclerView recyclerView;
    /**
     * Set when createPreferenceScreen installs a new screen; tells onViewCreated to bind it and
     * onDestroyView to unbind and detach it.
     */
    public boolean screenChanged;
    /**
     * Becomes true at the end of onViewCreated; only then does createPreferenceScreen post refresh
     * messages.
     */
    public boolean viewCreated;
    /**
     * Bound to the main looper, so its messages are handled on the UI thread.
     */
    public final RefreshHandler refreshHandler = new RefreshHandler(this, Looper.getMainLooper());
    public final RefreshRunnable refreshRunnable = new RefreshRunnable(10, this);

    /**
     * Runs at the end of onCreate, after prefManager exists, so implementations can call
     * createPreferenceScreen and the create helpers.
     */
    public abstract void populatePreferences();

    public static PreferenceCategory createCategory(PurchaseActivity context, String key, String title) {
        PreferenceCategory preference = new PreferenceCategory(context, null);
        preference.setKey(key);
        preference.setLayoutResource(R.layout.preference_category_row);
        preference.setTitle(title);
        return preference;
    }

    /**
     * Default value and current index start equal; entries are assigned before updateSummary runs,
     * and entryValues only afterwards.
     */
    public SelectionPreference createSelectionPreference(PurchaseActivity context, String key, String title, List entries, List entryValues, int defaultIndex) {
        SelectionPreference selectionPreference = new SelectionPreference(context, null, 0);
        selectionPreference.setDefaultValue(defaultIndex);
        selectionPreference.valueIndex = defaultIndex;
        selectionPreference.setKey(key);
        selectionPreference.setLayoutResource(R.layout.preference_row);
        selectionPreference.setTitle(title);
        selectionPreference.entries = entries;
        selectionPreference.updateSummary();
        selectionPreference.entryValues = entryValues;
        return selectionPreference;
    }

    public Preference createPreference(Context context, String key, String title, String summary) {
        Preference preference = new Preference(context, null);
        preference.setKey(key);
        preference.setLayoutResource(R.layout.preference_row);
        preference.setTitle(title);
        preference.setSummary(summary);
        return preference;
    }

    @Override
    public final void onCreate(Bundle bundle) {
        super.onCreate(bundle);
        TypedValue typedValue = new TypedValue();
        // With resolveRefs true, resourceId holds the referenced style, or 0 when the attribute is
        // not set.
        getActivity().getTheme().resolveAttribute(R.attr.preferenceTheme, typedValue, true);
        int themeId = typedValue.resourceId;
        // fall back to the default preference theme when the attribute is unset
        if (themeId == 0) {
            themeId = R.style.PreferenceThemeOverlay;
        }
        // With force false, attributes the activity theme already defines keep their values.
        getActivity().getTheme().applyStyle(themeId, false);
        prefManager = new PreferenceController(getContext());
        prefManager.navigationHandler = this;
        Bundle arguments = getArguments();
        if (arguments != null) {
            arguments.getString("androidx.preference.PreferenceFragment.PREFERENCE_ROOT");
        }
        populatePreferences();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        Context context = inflater.getContext();
        Resources res = requireContext().getResources();
        // Masking keeps only the size bits; LARGE and XLARGE count as large, so a NORMAL phone
        // gets no side padding.
        int screenSize = res.getConfiguration().screenLayout & Configuration.SCREENLAYOUT_SIZE_MASK;
        boolean isLargeScreen = screenSize >= Configuration.SCREENLAYOUT_SIZE_LARGE;

        // Converts 24dp to pixels, for example density 2.0 gives 48.
        int padding = (int) (res.getDisplayMetrics().density * 24.0f);

        LinearLayout root = new LinearLayout(context);
        root.setOrientation(LinearLayout.VERTICAL);

        AppToolbar toolbar = new AppToolbar(context);
        // The toolbar's elevation is 4 on large screens and 12 otherwise.
        float elevation = isLargeScreen ? 1f : 3f;
        toolbar.setElevation(elevation * 4.0f);
        // -1 is MATCH_PARENT width and -2 is WRAP_CONTENT height.
        root.addView(toolbar, new LinearLayout.LayoutParams(-1, -2));

        // Zero height with weight 1 lets the list fill whatever space the toolbar leaves.
        LinearLayout.LayoutParams scrollParams = new LinearLayout.LayoutParams(-1, 0);
        scrollParams.weight = 1.0f;

        recyclerView = new RecyclerView(context, null);
        // Lets rows scroll through the padding instead of being cut off at it.
        recyclerView.setClipToPadding(false);
        // The overscroll effect is enabled only on API levels above R.
        recyclerView.setOverScrollMode(Build.VERSION.SDK_INT > Build.VERSION_CODES.R ? View.OVER_SCROLL_ALWAYS : View.OVER_SCROLL_NEVER);
        // Side padding only on large screens; top and bottom padding always.
        recyclerView.setPadding(
                isLargeScreen ? padding : 0,
                padding,
                isLargeScreen ? padding : 0,
                padding
        );
        recyclerView.setScrollBarStyle(View.SCROLLBARS_OUTSIDE_OVERLAY);

        // Passing true makes the child animations share one interpolator.
        AnimationSet animSet = new AnimationSet(true);

        TranslateAnimation translate = new TranslateAnimation(0, 0, -1f * 0.2f, 0);
        animSet.addAnimation(translate);
        AlphaAnimation fade = new AlphaAnimation(0, 1);
        animSet.addAnimation(fade);
        // Each row shrinks from 105% to full size while it fades in.
        ScaleAnimation scale = new ScaleAnimation(1.05f, 1f, 1.05f, 1f, 0.5f, 0.5f);
        animSet.addAnimation(scale);
        // The duration set on the group applies to all three child animations.
        animSet.setDuration(100);

        RecyclerView recyclerView = this.recyclerView;
        LayoutAnimationController controller = new LayoutAnimationController(animSet);
        recyclerView.setLayoutAnimation(controller);

        recyclerView.setLayoutManager(new LinearLayoutManager(context));

        root.addView(recyclerView, scrollParams);
        return root;
    }

    /**
     * Creates a screen keyed "PFS" and, when it differs from the current one, detaches the old
     * screen before installing the new one. The check on pending message 1 folds repeated calls
     * into one refresh, and before the view exists no message is sent because onViewCreated binds
     * the screen instead.
     */
    public final PreferenceScreen createPreferenceScreen(BaseActivity context) {
        PreferenceScreen screen = prefManager.createPreferenceScreen(context);
        screen.setKey("PFS");
        PreferenceController manager = prefManager;
        PreferenceGroup preferenceGroup = manager.preferenceScreen;
        if (screen != preferenceGroup) {
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }

            manager.preferenceScreen = screen;
            screenChanged = true;

            if (viewCreated) {
                RefreshHandler handler = refreshHandler;
                if (!handler.hasMessages(1)) {
                    handler.obtainMessage(1).sendToTarget();
                }
            }
        }
        return screen;
    }

    @Override
    public final void onViewCreated(View view, Bundle savedInstanceState) {
        // Reads the bundle onSaveInstanceState stored, restoring state into the screen that
        // onCreate already rebuilt.
        if (savedInstanceState != null) {
            Bundle container = savedInstanceState.getBundle("android:preferences");
            if (container != null) {
                PreferenceScreen preferenceScreen = prefManager.preferenceScreen;
                if (preferenceScreen != null) {
                    preferenceScreen.restoreHierarchyState(container);
                }
            }
        }

        // Binding waits for this point because recyclerView does not exist until onCreateView.
        if (screenChanged) {
            refreshScreen();
        }
        viewCreated = true;
    }

    /**
     * Builds a fresh PreferenceGroupAdapter for the current screen and then calls onAttached;
     * nothing happens when no screen is set. recyclerView must be non-null, so call it only while
     * the view exists.
     */
    public final void refreshScreen() {
        PreferenceScreen preferenceScreen = prefManager.preferenceScreen;
        if (preferenceScreen != null) {
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.setAdapter(new PreferenceGroupAdapter(preferenceScreen));

            preferenceScreen.onAttached();
        }

    }

    @Override
    public final void onDestroyView() {
        // Removes the pending runnable and any queued message 1 so neither is handled after
        // recyclerView is cleared below.
        RefreshRunnable runnable = refreshRunnable;
        RefreshHandler handler = refreshHandler;
        handler.removeCallbacks(runnable);
        handler.removeMessages(1);
        // Unbinds and detaches only when a screen was installed, matching the binding done in
        // onViewCreated.
        if (screenChanged) {
            RecyclerView recyclerView = this.recyclerView;
            recyclerView.setAdapter(null);
            PreferenceGroup preferenceGroup = prefManager.preferenceScreen;
            if (preferenceGroup != null) {
                preferenceGroup.onDetached();
            }
        }
        recyclerView = null;
        super.onDestroyView();
    }

    @Override
    public final void onSaveInstanceState(Bundle savedInstanceState) {
        // Skipped when no screen exists; onViewCreated reads this bundle back under the same key.
        PreferenceGroup preferenceGroup = prefManager.preferenceScreen;
        if (preferenceGroup != null) {
            Bundle container = new Bundle();
            preferenceGroup.saveHierarchyState(container);
            savedInstanceState.putBundle("android:preferences", container);
        }
    }

    @Override
    public final void onStart() {
        super.onStart();
        // The handlers are set only between onStart and onStop.
        prefManager.treeClickHandler = this;
        prefManager.dialogHandler = this;
    }

    @Override
    public final void onStop() {
        super.onStop();
        prefManager.treeClickHandler = null;
        prefManager.dialogHandler = null;
    }

}
