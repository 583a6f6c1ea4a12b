package io.openinstall.core;

/**
 * What a message to the handler carries: its data, a timeout and a listener, each may be null.
 */
public class MessageData {
    private final Object data;
    private final Long timeout;
    private final Object listener;

    public MessageData(Object data, Long timeout, Object listener) {
        this.data = data;
        this.timeout = timeout;
        this.listener = listener;
    }

    public Object getData() {
        return data;
    }

    public Long getTimeout() {
        return timeout;
    }

    public Object getListener() {
        return listener;
    }
}
