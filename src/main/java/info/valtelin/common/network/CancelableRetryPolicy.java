package info.valtelin.common.network;

import com.android.volley.DefaultRetryPolicy;
import com.android.volley.NetworkResponse;
import com.android.volley.Request;
import com.android.volley.VolleyError;

/**
 * Retry policy that gives up on server errors and on requests cancelled while waiting to retry.
 */
public class CancelableRetryPolicy extends DefaultRetryPolicy {

    private Request<?> request;

    /**
     * Creates a retry policy for the given request.
     */
    public CancelableRetryPolicy(Request<?> request) {
        // 2500 ms initial timeout, one retry, and a backoff multiplier of 1 so the timeout does
        // not grow.
        super(DEFAULT_TIMEOUT_MS, DEFAULT_MAX_RETRIES, DEFAULT_BACKOFF_MULT);
        this.request = request;
    }

    @Override
    public void retry(VolleyError error) throws VolleyError {
        // Remove default retry for server error
        final NetworkResponse response = error.networkResponse;
        // A missing response means a timeout or connection failure, which still gets the single
        // retry.
        if(response!=null) {
            final int status = response.statusCode;
            if (status >= 500 && status < 600) { // Not retry on internal error
                throw error;
            }
        }
        if(request!=null && request.isCanceled()) throw error; // not to retry canceled request
        try {
            // Retry just once with 1 sec delay
            Thread.sleep(1000);
        }
        catch (InterruptedException e) {}
        // The parent counts the attempt and throws once the retry budget is spent.
        super.retry(error);
    }

}
