/*
 * Handles the action button of MessageDialog's text-input layout, using the button's label as its
 * state. "Proceed" checks the entered code and sends it in an HTTP request, "Okay" or "Close"
 * dismisses the dialog, and any other label, such as the waiting text, is ignored. Validation
 * failures and the request's outcome are reported through one StatusHandler that holds the field,
 * title and button. The request's callbacks share that handler and the preference holder.
 */
package app.ui;

import app.common.DispatchCallback;
import app.common.ResponseCallback;
import app.common.StatusHandler;
import app.input.InputField;
import app.net.CacheWorker;
import app.net.HttpRequest;
import app.net.HttpRequestQueue;
import app.net.NetworkWorker;
import app.nettools.HttpNetwork;
import app.nettools.TextRequest;
import app.storage.ValueFactory;
import app.util.ValueHolder;
import app.wallpaper.HiddenSettingsFragment;

import android.content.Context;
import android.content.SharedPreferences;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import java.util.Base64;

import yuh.yuh.dw.widget.LatoTextView;

public final class SubmitClickListener implements View.OnClickListener {
    public final MessageDialog dialog;
    public final TextView titleView;
    public final TextView inputField;
    public final TextView actionButton;

    public SubmitClickListener(MessageDialog dialog, LatoTextView titleView, InputField inputField, LatoTextView actionButton) {
        this.dialog = dialog;
        this.titleView = titleView;
        this.inputField = inputField;
        this.actionButton = actionButton;
    }

    @Override
    public final void onClick(View view) {
        MessageDialog dialog = this.dialog;
        TextView titleView = this.titleView;
        TextView inputField = this.inputField;
        TextView actionButton = this.actionButton;
        DispatchCallback host = dialog.host;
        // Without a host the tap does nothing. Otherwise the host's target must be a
        // HiddenSettingsFragment, or the cast below throws.
        if (host == null) {
            return;
        }
        Fragment fragment = (HiddenSettingsFragment) host.target;
        // A null target throws NullPointerException here, before any view changes.
        fragment.getClass();
        CharSequence buttonText = actionButton.getText();
        if (buttonText.equals("Proceed")) {
            // Changing the label first makes later taps match neither branch until the label
            // changes again.
            actionButton.setText("Please wait...");
            inputField.setEnabled(false);
            String enteredText = inputField.getText().toString();
            ValueHolder prefs = ValueHolder.obtain(fragment.getContext());
            StatusHandler statusHandler = new StatusHandler((InputField) inputField, (LatoTextView) titleView, (LatoTextView) actionButton, 5);

            // The code must be 6 to 12 characters long; a 5-character entry gets status 1 and no
            // request is sent.
            if (enteredText == null || enteredText.length() < 6 || enteredText.length() > 12) {
                statusHandler.showStatus(1);
                return;
            }

            // A stored long (default 0), scaled by a fixed factor, is compared with the current
            // time. While the clock is earlier, status 2 is shown and nothing is sent. With no
            // stored value the bound is 0, so this check passes.
            if (System.currentTimeMillis() < ((SharedPreferences) prefs.value).getLong("000", 0L) * 345600000L) {
                statusHandler.showStatus(2);
                return;
            }

            // The request URL is this Base64-decoded prefix with the lowercased code appended to
            // it.
            String requestPrefix = new String(Base64.getDecoder().decode("aHR0cHM6Ly9maW5lbG9jay5hcHAvYXBpL3YxL3RpY2tldD90PQ=="));
            Context context = fragment.getContext();
            ValueHolder diskCacheFactory = new ValueHolder(new ValueFactory(6));
            Context appContext = context.getApplicationContext();
            ValueHolder networkFactory = new ValueHolder(20, appContext);
            // Each accepted tap builds its own queue from the network and cache factories above.
            HttpRequestQueue requestQueue = new HttpRequestQueue(new HttpNetwork(networkFactory), diskCacheFactory);
            // Stop any running workers, then start a fresh set
            CacheWorker cacheDispatcher = requestQueue.cacheWorker;
            // Quits any existing cache worker and interrupts any existing network workers before
            // their replacements are started.
            if (cacheDispatcher != null) {
                cacheDispatcher.quit();
            }
            for (NetworkWorker networkDispatcher : requestQueue.networkWorkers) {
                if (networkDispatcher != null) {
                    networkDispatcher.quitting = true;
                    networkDispatcher.interrupt();
                }
            }
            CacheWorker newCacheDispatcher = new CacheWorker(requestQueue.cacheQueue, requestQueue.networkQueue, requestQueue.cache, requestQueue.delivery);
            requestQueue.cacheWorker = newCacheDispatcher;
            newCacheDispatcher.start();
            // Starts one network worker per slot in networkWorkers. They share the queues,
            // network, cache and delivery with the cache worker.
            for (int index = 0; index < requestQueue.networkWorkers.length; index++) {
                NetworkWorker newNd = new NetworkWorker(requestQueue.networkQueue, requestQueue.network, requestQueue.cache, requestQueue.delivery);
                requestQueue.networkWorkers[index] = newNd;
                newNd.start();
            }
            // Enqueue the request
            HttpRequest request = new TextRequest(requestPrefix + enteredText.toLowerCase(), new ResponseCallback(7, prefs, statusHandler), new DispatchCallback(12, statusHandler));
            // The request reports success to a ResponseCallback holding prefs and the status
            // handler, and errors to a DispatchCallback on that handler. It also keeps a link to
            // its queue.
            request.queue = requestQueue;
            // The add happens while holding the lock of the activeRequests set.
            synchronized (requestQueue.activeRequests) {
                requestQueue.activeRequests.add(request);
            }
            // The number comes from the queue's counter, so a request added later gets a larger
            // sequence number.
            request.sequence = requestQueue.sequenceCounter.incrementAndGet();
            request.addMarker("add-to-queue");
            requestQueue.onRequestAdded();
            // Cacheable requests go through the cache worker first; all others go straight to the
            // network workers.
            if (!request.shouldCache) {
                requestQueue.networkQueue.add(request);
            } else {
                requestQueue.cacheQueue.add(request);
            }
            return;
        }
        // Either closing label dismisses through the dialog's dismiss(), not through
        // onButtonClick, so no click listener runs.
        if (buttonText.equals("Okay") || buttonText.equals("Close")) {
            dialog.dismiss();
        }
    }
}
