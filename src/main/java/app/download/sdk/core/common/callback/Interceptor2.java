package app.download.sdk.core.common.callback;

/**
 * A request's interceptor, carried with the request.
 */
public interface Interceptor2 {
}
