/*
 * Base for handlers that use only the handle argument, passing it to onRun as a task id and
 * returning onRun's result.
 */
package ms.bd.bridge;

public abstract class AbstractLongTask extends HandlerRegistry.Handler2 {
    protected abstract Object onRun(long taskId);

    @Override
    public Object handleDefault(int code, long handle, String name, Object arg) throws Throwable {
        return onRun(handle);
    }
}
