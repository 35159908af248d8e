package app.net;

import android.os.Handler;
import android.os.Looper;

import com.android.volley.Cache;
import com.android.volley.ExecutorDelivery;
import com.android.volley.Network;
import com.android.volley.Request;
import com.android.volley.ResponseDelivery;
import com.android.volley.toolbox.DiskBasedCache;

import java.util.HashSet;
import java.util.Set;
import java.util.concurrent.PriorityBlockingQueue;
import java.util.concurrent.atomic.AtomicInteger;

import app.util.ValueHolder;

/**
 * Stand-in for Volley's RequestQueue as the redeem request writes its start and add out inline:
 * the queues, the disk cache in the holder's folder, the network, a delivery to the main thread,
 * and slots for four network workers, all of them real Volley parts.
 */
public final class HttpRequestQueue {
    public final PriorityBlockingQueue<Request<?>> cacheQueue = new PriorityBlockingQueue<>();
    public final PriorityBlockingQueue<Request<?>> networkQueue = new PriorityBlockingQueue<>();
    public final Set<Request<?>> activeRequests = new HashSet<>();
    public final AtomicInteger sequenceCounter = new AtomicInteger();
    public final Cache cache;
    public final Network network;
    public final ResponseDelivery delivery = new ExecutorDelivery(new Handler(Looper.getMainLooper()));
    public final NetworkWorker[] networkWorkers = new NetworkWorker[4];
    public CacheWorker cacheWorker;
    public int added;

    public HttpRequestQueue(Network network, ValueHolder cacheFolder) {
        this.network = network;
        this.cache = new DiskBasedCache(cacheFolder);
    }

    /** Counts the requests added so far. */
    public void onRequestAdded() {
        added++;
    }
}
