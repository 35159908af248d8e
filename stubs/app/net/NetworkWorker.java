package app.net;

import com.android.volley.Cache;
import com.android.volley.Network;
import com.android.volley.NetworkDispatcher;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;

import java.util.concurrent.BlockingQueue;

/**
 * Stand-in for Volley's network dispatcher under the name the redeem request uses: the real
 * one, which stops when interrupted with quitting set.
 */
public final class NetworkWorker extends NetworkDispatcher {
    public volatile boolean quitting;

    public NetworkWorker(BlockingQueue<Request<?>> queue, Network network, Cache cache, ResponseDelivery delivery) {
        super(queue, network, cache, delivery);
    }

    @Override
    public void interrupt() {
        if (quitting) {
            // Cleared first, since Volley's quit() calls interrupt() again.
            quitting = false;
            quit();
        } else {
            super.interrupt();
        }
    }
}
