/*
 * Callback contract for passing on a throwable together with a context string.
 */
package app.download.error;

public interface ErrorReporter {
    void report(Throwable throwable, String context);
}
