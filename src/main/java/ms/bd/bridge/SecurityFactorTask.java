/*
 * Each run records the task id, installs a fresh security-factor callback in NetworkParams and
 * returns TRUE. On finalization the last recorded id is passed to HandlerRegistry.invokeWithLong
 * with a fixed code.
 */
package ms.bd.bridge;

import com.bytedance.frameworks.baselib.network.http.NetworkParams;

public final class SecurityFactorTask extends AbstractLongTask {
    private long lastCallId;

    public SecurityFactorTask() {
    }

    /**
     * Synchronized so that installs made through this instance run one at a time.
     */
    private synchronized void setCallback(NetworkParams.AddSecurityFactorProcessCallback callback) {
        NetworkParams.setAddSecurityFactorProcessCallback(callback);
    }

    @Override
    protected Object onRun(long taskId) {
        this.lastCallId = taskId;
        setCallback(new NetworkParams.AddSecurityFactorProcessCallback() {
        });
        return Boolean.TRUE;
    }

    @Override
    protected void finalize() throws Throwable {
        // If onRun never ran, the id passed here is 0.
        HandlerRegistry.invokeWithLong(50331650, this.lastCallId);
        this.lastCallId = -1;
        super.finalize();
    }
}
