/*
 * Wraps HttpURLConnection in a chained request builder. A request is made with post(), and the
 * connection is created lazily on first use. Headers and timeouts are then set, and the body is
 * written with send; the response is read with code, body or stream. Order matters: startOutput
 * reads the request Content-Type when the output stream opens, so setContentType must come before
 * send. Any call that reads the response first runs closeOutput to finish the body. Every
 * IOException is rethrown as the unchecked HttpRequestException, and upload progress goes to an
 * UploadProgress callback.
 */
package cn.branonex.adstatistic.utils;

import java.io.BufferedInputStream;
import java.io.BufferedOutputStream;
import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.Flushable;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.MalformedURLException;
import java.net.Proxy;
import java.net.URL;
import java.nio.ByteBuffer;
import java.nio.CharBuffer;
import java.nio.charset.Charset;
import java.nio.charset.CharsetEncoder;
import java.util.concurrent.Callable;
import java.util.zip.GZIPInputStream;

public class AdHttpRequest {

    /**
     * Static, so it is shared by every request. DEFAULT calls URL.openConnection with or without a
     * proxy.
     */
    private static ConnectionFactory connectionFactory = ConnectionFactory.DEFAULT;
    private final URL url;
    private final String method;
    /**
     * When non-null, createConnection sends the request through an HTTP proxy at this host and
     * port.
     */
    private String httpProxyHost;
    private HttpURLConnection connection = null;
    private boolean multipart;
    private RequestOutputStream output;
    /**
     * Controls whether close errors are swallowed, both in closeOutput and when copy closes its
     * input.
     */
    private boolean closeOutputQuietly = true;
    private int port;
    /**
     * While false, gzip responses are returned still compressed.
     */
    private boolean uncompress = false;
    private int bufferSize = 8192;
    /**
     * -1 means the size is unknown. It is passed unchanged to the progress callback as the total.
     */
    private long totalSize = -1;
    private long totalWritten = 0;

    private UploadProgress progress = UploadProgress.NO_OP;

    public AdHttpRequest(final CharSequence url, final String method) throws HttpRequestException {
        try {
            // A malformed URL fails here in the constructor as an HttpRequestException, before any
            // connection exists.
            this.url = new URL(url.toString());
        } catch (MalformedURLException e) {
            throw new HttpRequestException(e);
        }
        this.method = method;
    }

    /**
     * Sets the HTTP method on the new connection. Nothing is sent over the network yet.
     */
    private HttpURLConnection createConnection() {
        try {
            final HttpURLConnection connection;
            if (httpProxyHost != null)
                connection = connectionFactory.openProxiedConnection(url,
                        createProxy());
            else
                connection = connectionFactory.openConnection(url);
            connection.setRequestMethod(method);
            return connection;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    private Proxy createProxy() {
        return new Proxy(Proxy.Type.HTTP, new InetSocketAddress(httpProxyHost, port));
    }

    /**
     * A null or empty charset falls back to UTF-8.
     */
    private static String getValidCharset(final String charset) {
        if (charset != null && charset.length() > 0)
            return charset;
        else
            return "UTF-8";
    }

    /**
     * The first call turns the unknown marker into 0 before adding. Example: two sends of 100 and
     * 20 bytes give 120.
     */
    private AdHttpRequest incrementTotalSize(final long size) {
        if (totalSize == -1)
            totalSize = 0;
        totalSize += size;
        return this;
    }

    public static AdHttpRequest post(final CharSequence url) throws HttpRequestException {
        return new AdHttpRequest(url, "POST");
    }

    public AdHttpRequest send(final byte[] input) throws HttpRequestException {
        if (input != null)
            incrementTotalSize(input.length);
        return send(new ByteArrayInputStream(input));
    }

    /**
     * The output stream is opened once and stays open across sends. copy closes only the input it
     * was given.
     */
    public AdHttpRequest send(final InputStream input) throws HttpRequestException {
        try {
            startOutput();
            copy(input, output);
            return this;
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public URL getUrl() {
        return getConnection().getURL();
    }

    /**
     * code() runs first, which closes the request body before the status is read. Below 400 the
     * normal input stream is used. Otherwise the error stream is used, falling back to the input
     * stream. Example: a 404 with no error stream and no Content-Length gives an empty stream, not
     * an exception.
     */
    public InputStream getResponseStream() throws HttpRequestException {
        InputStream stream;
        if (code() < HttpURLConnection.HTTP_BAD_REQUEST)
            try {
                stream = getConnection().getInputStream();
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        else {
            stream = getConnection().getErrorStream();
            if (stream == null)
                try {
                    stream = getConnection().getInputStream();
                } catch (IOException e) {
                    if (contentLength() > 0)
                        throw new HttpRequestException(e);
                    else
                        stream = new ByteArrayInputStream(new byte[]{});
                }
        }

        // The stream is wrapped only when uncompress is true and Content-Encoding is exactly gzip.
        if (!uncompress || !"gzip".equals(contentEncoding()))
            return stream;
        else {
            try {
                return new GZIPInputStream(stream);
            } catch (IOException e) {
                throw new HttpRequestException(e);
            }
        }
    }

    /**
     * Reads the whole response into memory and decodes it. A missing charset means UTF-8.
     */
    public String body(final String charset) throws HttpRequestException {
        final ByteArrayOutputStream output = createOutputStream();
        try {
            copy(stream(), output);
            return output.toString(getValidCharset(charset));
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    /**
     * The buffer is sized to Content-Length when known. A missing header gives -1 and the default
     * size.
     */
    protected ByteArrayOutputStream createOutputStream() {
        final int size = contentLength();
        if (size > 0)
            return new ByteArrayOutputStream(size);
        else
            return new ByteArrayOutputStream();
    }

    public String body() throws HttpRequestException {
        return body(charset());
    }

    /**
     * Read from the response Content-Type, so calling it also finishes the request body.
     */
    public String charset() {
        return getParam(CONTENT_TYPE, PARAM_CHARSET);
    }

    public BufferedInputStream stream() throws HttpRequestException {
        return new BufferedInputStream(getResponseStream(), bufferSize);
    }

    /**
     * Resets progress to NO_OP, closes the request body and nulls output so later calls do
     * nothing. When multipart is set, the closing boundary is written first.
     */
    protected AdHttpRequest closeOutput() throws IOException {
        setProgress(null);
        if (output == null)
            return this;
        if (multipart)
            output.write("\r\n--00content0boundary00--\r\n");
        if (closeOutputQuietly) {
            try {
                output.close();
            } catch (IOException ignored) {
                // Ignored
            }
        } else
            output.close();
        output = null;
        return this;
    }

    /**
     * Closing the output first makes sure the whole body is sent before the status line is
     * awaited.
     */
    public int code() throws HttpRequestException {
        try {
            closeOutput();
            return getConnection().getResponseCode();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    protected AdHttpRequest closeOutputWrapped() throws HttpRequestException {
        try {
            return closeOutput();
        } catch (IOException e) {
            throw new HttpRequestException(e);
        }
    }

    public AdHttpRequest setConnectTimeout(int timeout) {
        getConnection().setConnectTimeout(timeout);
        return this;
    }

    private static final String CONTENT_ENCODING = "Content-Encoding";

    public String contentEncoding() {
        return getHeader(CONTENT_ENCODING);
    }

    private static final String CONTENT_TYPE = "Content-Type";

    public AdHttpRequest setContentType(String contentType) {
        return setContentType(contentType, null);
    }

    public int contentLength() {
        return getIntHeader("Content-Length");
    }

    /**
     * Example: ("application/json", "UTF-8") sets "application/json; charset=UTF-8", and a null or
     * empty charset sets the type alone.
     */
    public AdHttpRequest setContentType(final String contentType, final String charset) {
        if (charset != null && charset.length() > 0) {
            final String separator = "; " + PARAM_CHARSET + '=';
            setHeader(CONTENT_TYPE, contentType + separator + charset);
        } else
            setHeader(CONTENT_TYPE, contentType);
        return this;
    }

    /**
     * Skips the media type before the first ';' and checks each later ';'-separated name=value
     * segment, with names trimmed. Example: for "text/html; charset=\"utf-8\"" and "charset", the
     * value "\"utf-8\"" is longer than 2 characters and quoted, so utf-8 is returned. A header
     * with no ';' or ending in ';' gives null.
     */
    protected String extractParam(final String header, final String param) {
        if (header == null || header.length() == 0)
            return null;

        final int headerLength = header.length();
        int start = header.indexOf(';') + 1;
        if (start == 0 || start == headerLength)
            return null;

        int end = header.indexOf(';', start);
        if (end == -1)
            end = headerLength;

        while (start < end) {
            int nameEnd = header.indexOf('=', start);
            if (nameEnd != -1 && nameEnd < end
                    && param.equals(header.substring(start, nameEnd).trim())) {
                String paramValue = header.substring(nameEnd + 1, end).trim();
                int valueLength = paramValue.length();
                // An empty value does not end the search, and scanning goes on with the next
                // segment.
                if (valueLength != 0)
                    if (valueLength > 2 && '"' == paramValue.charAt(0)
                            && '"' == paramValue.charAt(valueLength - 1))
                        return paramValue.substring(1, valueLength - 1);
                    else
                        return paramValue;
            }

            // Moves to the segment after the current ';'. The last segment runs to the end of the
            // header.
            start = end + 1;
            end = header.indexOf(';', start);
            if (end == -1)
                end = headerLength;
        }

        return null;
    }

    private static final String PARAM_CHARSET = "charset";

    /**
     * Copies in bufferSize chunks and reports the running total after each one. CloseOperation
     * then flushes and closes the input, while the output stays open. totalWritten also grows when
     * body() copies the response, but closeOutput has already reset progress to NO_OP by then.
     */
    protected AdHttpRequest copy(final InputStream input, final OutputStream output)
            throws IOException {
        return new CloseOperation<AdHttpRequest>(input, closeOutputQuietly) {

            @Override
            public AdHttpRequest compute() throws IOException {
                final byte[] buffer = new byte[bufferSize];
                int read;
                while ((read = input.read(buffer)) != -1) {
                    output.write(buffer, 0, read);
                    totalWritten += read;
                    progress.onProgress(totalWritten, totalSize);
                }
                return AdHttpRequest.this;
            }
        }.call();
    }

    /**
     * Almost every public method goes through here, so the first of them creates the connection.
     */
    public HttpURLConnection getConnection() {
        if (connection == null)
            connection = createConnection();
        return connection;
    }

    public AdHttpRequest setHeader(final String name, final String value) {
        getConnection().setRequestProperty(name, value);
        return this;
    }

    /**
     * The request body is finished before headers are read, since reading them makes the
     * connection send the request.
     */
    public String getHeader(final String name) throws HttpRequestException {
        closeOutputWrapped();
        return getConnection().getHeaderField(name);
    }

    public int getIntHeader(final String name) throws HttpRequestException {
        return getIntHeader(name, -1);
    }

    /**
     * getHeaderFieldInt returns the default when the header is missing or not a number.
     */
    public int getIntHeader(final String name, final int defaultValue) throws HttpRequestException {
        closeOutputWrapped();
        return getConnection().getHeaderFieldInt(name, defaultValue);
    }

    public String getMethod() {
        return getConnection().getRequestMethod();
    }

    public AdHttpRequest setProgress(final UploadProgress progress) {
        if (progress == null)
            this.progress = UploadProgress.NO_OP;
        else
            this.progress = progress;
        return this;
    }

    /**
     * Runs once per request. The charset comes from the request Content-Type set so far, so a
     * later setContentType does not change how strings are encoded.
     */
    protected AdHttpRequest startOutput() throws IOException {
        if (output != null)
            return this;
        getConnection().setDoOutput(true);
        String charset = extractParam(getConnection().getRequestProperty(CONTENT_TYPE), PARAM_CHARSET);
        output = new RequestOutputStream(getConnection().getOutputStream(), charset, bufferSize);
        return this;
    }

    public String getParam(final String name, final String paramName) {
        return extractParam(getHeader(name), paramName);
    }

    @Override
    public String toString() {
        // Creates the connection if none exists yet.
        return getMethod() + ' ' + getUrl();
    }

    public AdHttpRequest setReadTimeout(int timeout) {
        getConnection().setReadTimeout(timeout);
        return this;
    }

    /**
     * Adds string writing to the buffered body stream, encoded with the charset given at
     * construction.
     */
    public static class RequestOutputStream extends BufferedOutputStream {
        private final CharsetEncoder encoder;

        public RequestOutputStream(final OutputStream stream, final String charset, final int bufferSize) {
            super(stream, bufferSize);
            encoder = Charset.forName(getValidCharset(charset)).newEncoder();
        }

        public RequestOutputStream write(final String value) throws IOException {
            // Only the first limit() bytes of the encoder's backing array are output, so writing
            // stops there.
            final ByteBuffer bytes = encoder.encode(CharBuffer.wrap(value));
            super.write(bytes.array(), 0, bytes.limit());
            return this;
        }
    }

    /**
     * Runs compute and then always closes the given Closeable. Flushable targets are flushed
     * first.
     */
    protected static abstract class CloseOperation<V> extends ResultOperation<V> {
        private final Closeable closeable;
        private final boolean closeQuietly;

        protected CloseOperation(final Closeable closeable, boolean closeQuietly) {
            this.closeable = closeable;
            this.closeQuietly = closeQuietly;
        }

        @Override
        protected void finish() throws IOException {
            if (closeable instanceof Flushable)
                ((Flushable) closeable).flush();
            if (closeQuietly) {
                try {
                    closeable.close();
                } catch (IOException ignored) {
                    // Ignored
                }
            } else
                closeable.close();
        }
    }

    public interface UploadProgress {

        void onProgress(long uploaded, long total);

        UploadProgress NO_OP = new UploadProgress() {

            public void onProgress(long uploaded, long total) {
            }

        };
    }

    public interface ConnectionFactory {

        HttpURLConnection openProxiedConnection(URL url, Proxy proxy) throws IOException;

        HttpURLConnection openConnection(URL url) throws IOException;

        ConnectionFactory DEFAULT = new ConnectionFactory() {

            public HttpURLConnection openProxiedConnection(URL url, Proxy proxy)
                    throws IOException {
                return (HttpURLConnection) url.openConnection(proxy);
            }

            public HttpURLConnection openConnection(URL url) throws IOException {
                return (HttpURLConnection) url.openConnection();
            }

        };
    }

    /**
     * finish runs whether compute succeeds or fails. An IOException from finish is raised only
     * when compute succeeded, so it never hides the first error.
     */
    protected static abstract class ResultOperation<V> implements Callable<V> {
        @Override
        public V call() throws HttpRequestException {
            boolean thrown = false;
            try {
                return compute();
            } catch (HttpRequestException e) {
                thrown = true;
                throw e;
            } catch (IOException e) {
                thrown = true;
                throw new HttpRequestException(e);
            } finally {
                try {
                    finish();
                } catch (IOException e) {
                    if (!thrown)
                        throw new HttpRequestException(e);
                }
            }
        }

        protected abstract V compute() throws HttpRequestException, IOException;

        protected abstract void finish() throws IOException;
    }

    public static class HttpRequestException extends RuntimeException {

        private static final long serialVersionUID = -1170466989781746231L;

        public HttpRequestException(final IOException cause) {
            super(cause);
        }

        @Override
        public IOException getCause() {
            // The cast cannot fail because the only constructor takes an IOException.
            return (IOException) super.getCause();
        }
    }
}
