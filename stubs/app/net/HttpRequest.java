package app.net;

import com.android.volley.Request;
import com.android.volley.Response;

/**
 * Stand-in for a Volley request as the redeem request writes its queueing out inline: the real
 * Request, with the queue it was added to, its sequence number and whether it goes through the
 * cache.
 */
public abstract class HttpRequest<T> extends Request<T> {
    public HttpRequestQueue queue;
    public int sequence;
    public boolean shouldCache = true;

    public HttpRequest(int method, String url, Response.ErrorListener errorListener) {
        super(method, url, errorListener);
    }
}
