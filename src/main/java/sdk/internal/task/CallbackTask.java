package sdk.internal.task;

import java.util.concurrent.Callable;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Future;
import java.util.concurrent.TimeUnit;

/**
 * Runs a request on the given executor, waits for it (at most the timeout in seconds, when one is
 * set) and hands the result or the error to the callback.
 */
public class CallbackTask<T> implements Runnable {

    public interface Callback<T> {
        /** error is null on success. */
        void onResult(T result, Exception error);
    }

    private final ExecutorService executor;
    private final Callable<T> request;
    private final Callback<T> callback;
    private long timeout;

    public CallbackTask(ExecutorService executor, Callable<T> request, Callback<T> callback) {
        this.executor = executor;
        this.request = request;
        this.callback = callback;
    }

    public void setTimeout(long timeout) {
        this.timeout = timeout;
    }

    @Override
    public void run() {
        Future<T> future = null;
        try {
            future = executor.submit(request);
            T result = timeout > 0 ? future.get(timeout, TimeUnit.SECONDS) : future.get();
            callback.onResult(result, null);
        } catch (Exception e) {
            if (future != null) {
                future.cancel(true);
            }
            Throwable cause = e.getCause();
            callback.onResult(null, cause instanceof Exception ? (Exception) cause : e);
        }
    }
}
