package app.nettools;

import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.Response;
import com.android.volley.toolbox.HttpHeaderParser;

import java.nio.charset.Charset;

import app.net.HttpRequest;

/** Stand-in for Volley's StringRequest under the name the redeem request uses: a GET of text. */
public final class TextRequest extends HttpRequest<String> {
    public final Response.Listener<String> listener;

    public TextRequest(String url, Response.Listener<String> listener, Response.ErrorListener errorListener) {
        super(Request.Method.GET, url, errorListener);
        this.listener = listener;
    }

    @Override
    protected Response<String> parseNetworkResponse(NetworkResponse response) {
        // An unknown charset throws here, unlike Volley's StringRequest, which falls back to the
        // platform default.
        String text = new String(response.data, Charset.forName(HttpHeaderParser.parseCharset(response.headers)));
        return Response.success(text, HttpHeaderParser.parseCacheHeaders(response));
    }

    @Override
    protected void deliverResponse(String response) {
        listener.onResponse(response);
    }
}
