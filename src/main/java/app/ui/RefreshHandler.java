/*
 * Rebuilds a preference fragment's list on the looper the handler is given, so refreshScreen runs
 * on that looper's thread.
 */
package app.ui;

import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/** Message 1 rebuilds the fragment's preference list. */
public final class RefreshHandler extends Handler {
    public final BasePreferenceFragment fragment;

    public RefreshHandler(BasePreferenceFragment fragment, Looper looper) {
        super(looper);
        this.fragment = fragment;
    }

    @Override
    public void handleMessage(Message message) {
        // Any other message code is ignored.
        if (message.what == 1) {
            fragment.refreshScreen();
        }
    }
}
