package info.valtelin.common.network;

import android.content.Context;

import com.android.volley.Request;
import com.android.volley.RequestQueue;
import com.android.volley.toolbox.Volley;

/**
 * Holds one process-wide Volley queue, created lazily and shared by every caller until it is
 * stopped.
 */
public class RequestQueueManager {

    private static RequestQueue requestQueue;

    private static final Object queueLock = new Object();

    /**
     * Cancel all requests in progress by given tag.
     * <p>
     * If the tag is null or empty, every request in the queue is cancelled.
     *
     * @param tag The given identifier
     */
    public static void cancelRequests(final String tag) {
        if(requestQueue!=null) {
            if(tag==null || tag.equals("")) {
                requestQueue.cancelAll(new RequestQueue.RequestFilter() {
                    @Override
                    public boolean apply(Request<?> request) {
                        return true;
                    }
                });
            }
            else {
                // Cancels only requests whose tag equals this one; untagged requests stay queued.
                requestQueue.cancelAll(tag);
            }
        }
    }

    public static RequestQueue getRequestQueue(Context context) {
        synchronized (queueLock) {
            // The first context passed creates the queue; later contexts are ignored until the
            // queue is stopped and recreated.
            if(requestQueue==null) requestQueue = Volley.newRequestQueue(context);
            return requestQueue;
        }
    }

    /**
     * After stopping, the next getRequestQueue call builds a fresh queue.
     */
    public static void stopRequestQueue() {
        if(requestQueue!=null) {
            requestQueue.stop();
            requestQueue = null;
        }
    }

}
