/*
 * Task whose run ignores the id and always yields null.
 */
package ms.bd.bridge;

public final class NullResultTask extends AbstractLongTask {
    public NullResultTask() {
    }

    @Override
    protected Object onRun(long taskId) {
        return null;
    }
}
