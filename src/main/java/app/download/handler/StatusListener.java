/*
 * Callback that receives a single integer status value.
 */
package app.download.handler;

public interface StatusListener {
    void onStatus(int status);
}
