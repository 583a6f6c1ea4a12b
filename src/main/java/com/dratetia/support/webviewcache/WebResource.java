/*
 * Holds one web response as plain values: status code, reason phrase, MIME type, charset, body
 * stream, headers and a modified flag. DiskCache builds it from a cached entry, and
 * WebResourceResponseFactory turns it into the platform's WebResourceResponse, passing the stream
 * on as the body. equals, hashCode and toString all cover the same seven fields.
 */
package com.dratetia.support.webviewcache;

import kotlin.jvm.internal.Intrinsics;

import java.io.BufferedInputStream;
import java.util.Map;

public final class WebResource {
    private final int responseCode;
    private final String reasonPhrase;
    private final String mimeType;
    private final String charset;
    /**
     * The body stream is handed over as is, so whoever consumes the resource reads and closes it.
     * DiskCache opens a fresh stream for each lookup.
     */
    private BufferedInputStream inputStream;
    private final Map<String, String> responseHeaders;
    /**
     * The flag has no getter here and counts only in equality, hashing and the text form.
     * DiskCache always sets it to false for cache hits.
     */
    private final boolean isModified;

    public WebResource(int responseCode, String reasonPhrase, String mimeType, String charset, BufferedInputStream inputStream, Map<String, String> responseHeaders, boolean isModified) {
        super();
        this.responseCode = responseCode;
        this.reasonPhrase = reasonPhrase;
        this.mimeType = mimeType;
        this.charset = charset;
        this.inputStream = inputStream;
        this.responseHeaders = responseHeaders;
        this.isModified = isModified;
    }

    public final String getCharset() {
        return this.charset;
    }

    public final BufferedInputStream getInputStream() {
        return this.inputStream;
    }

    public final String getMimeType() {
        return this.mimeType;
    }

    public final String getReasonPhrase() {
        return this.reasonPhrase;
    }

    public final Map<String, String> getResponseHeaders() {
        return this.responseHeaders;
    }

    public final int getResponseCode() {
        return this.responseCode;
    }

    @Override
    public boolean equals(Object other) {
        if (this != other) {
            if (other instanceof WebResource) {
                WebResource that = (WebResource)other;
                // Nullable fields are compared null-safely. The stream is compared with its own
                // equals, which for input streams is identity, so two resources with separate body
                // streams never compare equal.
                if (this.responseCode != that.responseCode || !Intrinsics.areEqual(this.reasonPhrase, that.reasonPhrase) || !Intrinsics.areEqual(this.mimeType, that.mimeType) || !Intrinsics.areEqual(this.charset, that.charset) || !Intrinsics.areEqual(this.inputStream, that.inputStream) || !Intrinsics.areEqual(this.responseHeaders, that.responseHeaders) || this.isModified != that.isModified) {
                    return false;
                }
            } else {
                return false;
            }
        }

        return true;
    }

    @Override
    public int hashCode() {
        // Folds each field into a base-31 polynomial, with nulls counting as 0 and the flag as 1
        // or 0. For example, code 1 with every other field null and isModified true gives 31^6 + 1
        // = 887503682. Int overflow simply wraps.
        int result = this.responseCode;
        String text = this.reasonPhrase;
        result = result * 31 + (text != null?text.hashCode():0);
        text = this.mimeType;
        result = result * 31 + (text != null?text.hashCode():0);
        text = this.charset;
        result = result * 31 + (text != null?text.hashCode():0);
        BufferedInputStream stream = this.inputStream;
        result = result * 31 + (stream != null?stream.hashCode():0);
        Map<String, String> headers = this.responseHeaders;
        result = result * 31 + (headers != null?headers.hashCode():0);
        result = result * 31 + (this.isModified ? 1 : 0);
        return result;
    }

    @Override
    public String toString() {
        return "WebResource(responseCode=" + this.responseCode + ", reasonPhrase=" + this.reasonPhrase + ", mimeType=" + this.mimeType + ", charset=" + this.charset + ", inputStream=" + this.inputStream + ", responseHeaders=" + this.responseHeaders + ", isModified=" + this.isModified + ")";
    }
}
