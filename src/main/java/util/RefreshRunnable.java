/*
 * Reports the fragment's RecyclerView as an available focusable view, so focus can move onto the
 * list; before the list exists the run does nothing.
 */
package util;

import app.ui.BasePreferenceFragment;

/** Moves focus to the fragment's preference list. */
public final class RefreshRunnable implements Runnable {
    public final int kind;
    public final BasePreferenceFragment fragment;

    public RefreshRunnable(int kind, BasePreferenceFragment fragment) {
        this.kind = kind;
        this.fragment = fragment;
    }

    @Override
    public void run() {
        if (fragment.recyclerView != null) {
            fragment.recyclerView.focusableViewAvailable(fragment.recyclerView);
        }
    }
}
