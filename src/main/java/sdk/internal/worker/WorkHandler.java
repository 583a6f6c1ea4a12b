package sdk.internal.worker;

/**
 * Held by the core handler; its callers use none of its members.
 */
public class WorkHandler {
}
