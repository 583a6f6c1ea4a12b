/*
 * Contract for fetching a URL with extra headers and a chunk size, returning a StreamResponse or
 * throwing IOException.
 */
package net.melnovio.monitor;

import com.ss.android.socialbase.downloader.model.HttpHeader;

import java.io.IOException;
import java.util.List;

public interface Downloader {
    StreamResponse downloadWithConnection(final int chunkSize, final String url, final List<HttpHeader> extraHeaders) throws IOException;
}
