/*
 * Adds nothing to AbstractStreamResponse; concrete responses can extend it instead.
 */
package net.melnovio.monitor;

public abstract class BaseStreamResponse extends AbstractStreamResponse {
}
