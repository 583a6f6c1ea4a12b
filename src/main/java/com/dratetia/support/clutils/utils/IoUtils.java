package com.dratetia.support.clutils.utils;

import com.dratetia.support.clutils.util.StringUtils;

import androidx.annotation.Nullable;

import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.io.StringWriter;
import java.io.Writer;
import java.math.BigInteger;
import java.nio.channels.FileChannel;
import java.nio.charset.Charset;

/**
 * IO 流相关util.
 *
 */
public final class IoUtils {

    /**
     * Binary multiples: each constant is 1024 times the previous one.
     */
    public static final BigInteger ONE_KB = BigInteger.valueOf(1024);
    public static final BigInteger ONE_MB = ONE_KB.multiply(ONE_KB);
    public static final BigInteger ONE_GB = ONE_KB.multiply(ONE_MB);
    public static final BigInteger ONE_TB = ONE_KB.multiply(ONE_GB);
    public static final BigInteger ONE_PB = ONE_KB.multiply(ONE_TB);
    /**
     * 1024 × 2^60 = 2^70 bytes, built in BigInteger because 2^70 does not fit in a long.
     */
    public static final BigInteger ONE_ZB = BigInteger.valueOf(1024).multiply(
            BigInteger.valueOf(0x1000000000000000L));

    /**
     * Copies the input to the output through the given buffer.
     *
     * @param input  : the InputStream to read from.
     * @param output : the OutputStream to write to.
     * @param buf    : temporary buffer to read into.
     * @return The number of bytes copied.
     * @throws IOException
     */
    public static long copy(final InputStream input,
                            final OutputStream output,
                            final byte[] buf) throws IOException {
        // count is a long so streams past 2 GB are counted without overflow.
        long count = 0;
        int  n     = 0;

        // read returns -1 only at end of stream. buf must be non-empty, or read returns 0 forever
        // and this never ends.
        while (-1 != (n = input.read(buf))) {
            output.write(buf, 0, n);
            count += n;
        }

        return count;
    }

    /**
     * Null is accepted and ignored. An IOException from close is swallowed, so a failed close of a
     * written stream goes unreported.
     */
    public static void closeQuietly(final Closeable closeable) {
        try {
            if (closeable != null) {
                closeable.close();
            }
        } catch (final IOException ioe) {
            // ignore
        }
    }

    @Deprecated
    public static void closeQuietly(InputStream input) {
        closeQuietly((Closeable) input);
    }

    @Deprecated
    public static void closeQuietly(OutputStream output) {
        closeQuietly((Closeable) output);
    }

    /**
     * Copies the input to the output, throwing an IOException on error.
     *
     * @param in  : The InputStream to read from, using 8k byte buffer.
     * @param out : The OutputStream to write to.
     * @return The number of bytes copied.
     * @throws IOException
     */
    public static long copyLargeSafe(final InputStream in, final OutputStream out) throws IOException {
        final byte[] buf = new byte[8 * 1024];
        return copy(in, out, buf);
    }

    /**
     * Copies the input to the output, throwing an IOException on error.
     *
     * @param in  : The InputStream to read from, using 8k byte buffer.
     * @param out : The OutputStream to write to.
     * @return The number of bytes copied, or -1 if > MAX_INT.
     * @throws IOException
     */
    public static int copyIntSafe(final InputStream in, final OutputStream out) throws IOException {

        final long count = copyLargeSafe(in, out);

        // The data has already been copied in full when -1 is returned; only the count is lost.
        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Copies the reader to the writer, throwing an IOException on error.
     *
     * @param in  : The Reader to read from, using 8k char buffer.
     * @param out : The Writer to write to.
     * @return The number of chars copied.
     * @throws IOException
     */

    public static long copyLargeSafe(final Reader in,
                                     final Writer out) throws IOException {
        final char[] buf = new char[8 * 1024];
        return copyLargeSafe(in, out, buf);
    }

    public static int copyReaderIntSafe(final Reader in,
                                        final Writer out) throws IOException {

        final long count = copyLargeSafe(in, out);

        if (count > Integer.MAX_VALUE) {
            return -1;
        }
        return (int) count;
    }

    /**
     * Returns void but will throw an IOException on error.
     *
     * @param input    : the InputStream to read from.
     * @param output   : the Writer to write to.
     * @param encoding : the encoding to use, null means platform default
     * @throws NullPointerException if the input or output is null
     *
     */
    public static void copy(final InputStream input,
                            final Writer output,
                            final Charset encoding) throws IOException {
        // A null encoding falls back to the platform default charset. The reader made here is not
        // closed, so input stays open for the caller.
        final Reader in = new InputStreamReader(input, charsetOrDefault(encoding));
        copyReaderIntSafe(in, output);
    }

    public static long copyLargeSafe(final Reader in,
                                     final Writer out,
                                     final char[] buf) throws IOException {
        long count = 0;
        int  n     = 0;

        while (-1 != (n = in.read(buf))) {
            out.write(buf, 0, n);
            count += n;
        }

        return count;
    }

    /**
     * Returns everything before the last separator: "/a/b.txt" gives "/a", while "/a" and "a.txt"
     * both give "". null and "" are returned unchanged.
     */
    public static String getParentPath(String path ) {
        // ==满足 null 或 ""
        if (StringUtils.isEmpty(path)) {
            return path;
        }
        int i = path.lastIndexOf(File.separator);
        // "" indicated root path
        return i == -1 ? "" : path.substring(0, i);
    }

    private static Charset charsetOrDefault(@Nullable Charset charset) {
        if (charset == null) {
            return Charset.defaultCharset();
        }
        return charset;
    }

    /**
     * Returns false when the path has no parent part, such as a bare name or "/x". Returns true if
     * the parent directory already exists or was created.
     */
    public static boolean mkdirsForPath(String filePath) {
        String parentPath = getParentPath(filePath);
        if (StringUtils.isEmpty(parentPath)) {
            return false;
        } else {
            File parentFile = new File(parentPath);
            return (parentFile.exists() && parentFile.isDirectory()) || parentFile.mkdirs();
        }
    }

    public static byte[] toByteArray(InputStream input) throws IOException {
        ByteArrayOutputStream output = new ByteArrayOutputStream();
        // The -1 overflow result is ignored; the array still holds every byte read.
        copyIntSafe(input, output);
        return output.toByteArray();
    }

    public static String toStringDefault(InputStream input) throws IOException {
        return toString(input, Charset.defaultCharset());
    }

    /**
     * Writes InputStream output to File.
     *
     * @param file  输出文件保存路径
     * @param input 输入流
     * @return true when written.
     * @throws IOException IOException
     */
    public static boolean writeFile(File file, InputStream input) throws IOException {
        return writeFile(file, input, false);
    }

    public static String toString(InputStream input, Charset charset) throws IOException {
        StringWriter writer = new StringWriter();
        copy(input, writer, charset);
        return writer.toString();
    }

    /**
     * 将输入流生成落实指定的文件位置.
     *
     * @param file         文件位置.
     * @param input        输入流.
     * @param appendIfExit true:若已存在文件， 写入到原文件后面.
     * @return 写入是否成功.
     * @throws IOException
     */
    public static boolean writeFile(File file, InputStream input, boolean appendIfExit) throws IOException {
        // Both the output and the caller's input are closed on every exit, including exceptions,
        // so input cannot be reused afterwards.
        OutputStream output = null;
        try {
            // The result is not checked; a missing parent shows up as the exception from
            // FileOutputStream.
            mkdirsForPath(file.getAbsolutePath());
            output = new FileOutputStream(file, appendIfExit);
            byte[] buf = new byte[1024];
            int    len = 0;
            while ((len = input.read(buf)) != -1) {
                output.write(buf, 0, len);
            }
            output.flush();
            // The only return; every failure throws instead of returning false.
            return true;
        } finally {
            closeQuietly(output);
            closeQuietly(input);
        }
    }

    public static void copyFile(File src, File dest) throws IOException {
        if (!dest.exists()) {
            dest.createNewFile();
        }

        try (FileChannel srcChannel = new FileInputStream(src).getChannel();
            FileChannel targetChannel = new FileOutputStream(dest).getChannel()) {
            // Copies from position 0 for the source size at open time. dest was opened without
            // append, so its old content is truncated first.
            targetChannel.transferFrom(srcChannel, 0, srcChannel.size());
        }
    }
}
