/*
 * Persists web responses in a DiskLruCache, where each key holds two files: file 0 is a line-based
 * header record and file 1 is the raw body. put writes both files and commits, or else aborts and
 * removes the key. getResponse parses the header record back into a WebResource with the body
 * stream attached, while getBodyStream returns only the body. If the cache could not be opened, or
 * after close, put does nothing and both getters return null. Every failure is swallowed and shows
 * up only as a missing entry.
 */
package com.dratetia.support.webviewcache.diskcache;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.InputStream;
import java.util.Iterator;
import java.util.Map;
import java.util.Map.Entry;

import com.dratetia.support.webviewcache.HeaderParser;
import com.dratetia.support.webviewcache.WebResource;
import com.jakewharton.disklrucache.DiskLruCache;

import okhttp3.Headers;

import okio.BufferedSink;
import okio.BufferedSource;
import okio.Okio;

/**
 * 资源文件本地缓存
 */
public final class DiskCache {

    private DiskLruCache diskLruCache;
    private final File directory;
    private final int appVersion;
    private final long maxSize;
    /**
     * headerIndex and bodyIndex pick the file within an entry. entryCount matches the value count
     * of 2 that is passed to open.
     */
    private int headerIndex;
    private final int bodyIndex;
    private final int entryCount;

    public DiskCache(File dir, int appVersion, long maxSize) {
        directory = dir;
        this.appVersion = appVersion;
        this.maxSize = maxSize;
        headerIndex = 0;
        bodyIndex = 1;
        entryCount = 2;
        try {
            // If open throws, diskLruCache stays null, which every method checks first.
            diskLruCache = DiskLruCache.open(dir, appVersion, 2, maxSize);
        } catch (Throwable e) {
            // the cache stays unavailable
        }

    }

    /**
     * The header record has one item per line, each ending in byte 10 (newline): status code,
     * reason, MIME, charset, header count, then one "name: value" line per header. Null strings
     * are written as empty lines and read back as empty strings, not null. A null header map makes
     * the write fail, and the key is then removed. The body source is drained into file 1.
     */
    public final void put(String key, int responseCode, String reasonPhrase, String mimeType, String charset, Map<String, String> responseHeaders, BufferedSource httpBodySource) {
        if (this.diskLruCache != null && !this.diskLruCache.isClosed()) {
            Throwable failure = null;
            DiskLruCache.Editor editor = null;
            BufferedSink sink = null;
            try {
                editor = this.diskLruCache.edit(key);
                sink = Okio.buffer(Okio.sink(editor.newOutputStream(this.headerIndex)));
                sink.writeUtf8(String.valueOf(responseCode)).writeByte(10);
                sink.writeUtf8(reasonPhrase == null ? "" : reasonPhrase).writeByte(10);
                sink.writeUtf8(mimeType == null ? "" : mimeType).writeByte(10);
                sink.writeUtf8(charset == null ? "" : charset).writeByte(10);
                sink.writeDecimalLong((long)responseHeaders.size()).writeByte(10);
                Iterator<Entry<String, String>> iterator = responseHeaders.entrySet().iterator();

                while(iterator.hasNext()) {
                    Entry<String, String> entry = iterator.next();
                    String name = entry.getKey();
                    String value = entry.getValue();
                    sink.writeUtf8(name).writeUtf8(": ").writeUtf8(value).writeByte(10);
                }

                // Each file's sink is closed before the next file is opened and before commit, so
                // both files are complete when the entry is committed.
                sink.flush();
                sink.close();
                sink = Okio.buffer(Okio.sink(editor.newOutputStream(this.bodyIndex)));
                sink.writeAll(httpBodySource);
                sink.flush();
                sink.close();
                editor.commit();
            } catch (Throwable e) {
                // Any throwable, such as a body source failing midway, closes the open sink and
                // aborts the edit. Both cleanup steps ignore their own errors.
                failure = e;
                if (sink != null) {
                    try {
                        sink.close();
                    } catch (Throwable ignored) {
                        // ignored
                    }
                }
                if (editor != null) {
                    try {
                        editor.abort();
                    } catch (Throwable ignored) {
                        // ignored
                    }
                }
            }

            // drop the partly written entry
            if (failure != null) {
                try {
                    // A failing remove ends the method quietly.
                    this.diskLruCache.remove(key);
                } catch (Throwable e) {
                    return;
                }
            }
        }
    }

    public final void close() {
        if (this.diskLruCache != null && !this.diskLruCache.isClosed()) {
            try {
                this.diskLruCache.close();
            } catch (Throwable e) {
                // ignored
            }

        }
    }

    public final BufferedInputStream getBodyStream(String key) {
        DiskLruCache cache = this.diskLruCache;
        if (cache == null) {
            return null;
        }

        try {
            if (cache.isClosed()) {
                return null;
            }

            DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
            if (snapshot != null) {
                // The header file's stream is closed unread because only the body is wanted. The
                // caller owns and closes the returned stream.
                snapshot.getInputStream(this.headerIndex).close();
                InputStream bodyStream = snapshot.getInputStream(this.bodyIndex);
                if (bodyStream != null) {
                    return new BufferedInputStream(bodyStream);
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }

    public final WebResource getResponse(String key) {
        DiskLruCache cache = this.diskLruCache;
        if (cache == null) {
            return null;
        }

        try {
            if (cache.isClosed()) {
                return null;
            }

            DiskLruCache.Snapshot snapshot = this.diskLruCache.get(key);
            if (snapshot != null) {
                // Reads the fields in the order put wrote them. A missing line makes
                // readUtf8LineStrict throw, which ends in null.
                BufferedSource source = Okio.buffer(Okio.source(snapshot.getInputStream(this.headerIndex)));
                String responseCode = source.readUtf8LineStrict();
                String reasonPhrase = source.readUtf8LineStrict();
                String mimeType = source.readUtf8LineStrict();
                String charset = source.readUtf8LineStrict();
                long headerCount = source.readDecimalLong();
                // consume the line break after the header count
                source.readUtf8LineStrict();
                Headers.Builder responseHeadersBuilder = new Headers.Builder();
                long index = 0L;

                // Exactly headerCount lines are read. Empty lines are skipped but still counted,
                // and Headers.Builder.add parses each "name: value" line.
                while(index < headerCount) {
                    String line = source.readUtf8LineStrict();
                    if (line.length() > 0) {
                        responseHeadersBuilder.add(line);
                    }

                    index += 1L;
                }
                source.close();

                HeaderParser parser = HeaderParser.INSTANCE;
                Headers headers = responseHeadersBuilder.build();
                Map<String, String> responseHeaders = parser.parse(headers);
                InputStream bodyStream = snapshot.getInputStream(this.bodyIndex);
                if (bodyStream != null) {
                    // A status line such as "200" becomes 200, while a non-numeric one throws and
                    // yields null through the catch. The body stream stays open for the caller.
                    return new WebResource(Integer.valueOf(responseCode).intValue(), reasonPhrase, mimeType, charset, new BufferedInputStream(bodyStream), responseHeaders, false);
                }
            }
            return null;
        } catch (Throwable e) {
            return null;
        }
    }
}
