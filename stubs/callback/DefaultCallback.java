package callback;

import android.os.Handler;
import android.os.Message;

/** Stand-in for the shared default handler callback: it leaves every message to the handler. */
public final class DefaultCallback implements Handler.Callback {
    @Override
    public boolean handleMessage(Message message) {
        return false;
    }
}
