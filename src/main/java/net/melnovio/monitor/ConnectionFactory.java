/*
 * Contract for opening an HttpConnection for a resource tag plus extra headers, with failures
 * reported as IOException.
 */
package net.melnovio.monitor;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface ConnectionFactory {
    HttpConnection openConnection(String resTag, List<HttpHeader> extraHeaders) throws IOException;
}
