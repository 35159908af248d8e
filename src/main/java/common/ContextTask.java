package common;

import android.content.Context;

/** Holds a document for a task: kind 4 is the target of a backup copy. */
public final class ContextTask {
    public final int kind;
    public final Context context;
    public final Object data;

    /**
     * Stores kind, context and data as given.
     */
    public ContextTask(int kind, Context context, Object data) {
        this.kind = kind;
        this.context = context;
        this.data = data;
    }
}
