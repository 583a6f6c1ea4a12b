/*
 * Callback that receives response headers as a name-to-value map.
 */
package net.melnovio.monitor;

import java.util.Map;

public interface HeaderCallback {
    void onHeaders(Map<String, String> headers);
}
