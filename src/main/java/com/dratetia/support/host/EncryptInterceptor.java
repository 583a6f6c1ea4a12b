/*
 * Encrypts the body of outgoing requests with an RSA encryptor when a request asks for it, either
 * through a CL-ENCRYPT header of 1 on a POST or through an @Encrypt annotation on the Retrofit
 * method. The cipher's output replaces the body, the header is dropped and a cl_encrypt=1 query
 * parameter marks the URL. Other requests pass through unchanged.
 */
package com.dratetia.support.host;

import java.io.IOException;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;

import okhttp3.HttpUrl;
import okhttp3.Interceptor;
import okhttp3.MultipartBody;
import okhttp3.Request;
import okhttp3.RequestBody;
import okhttp3.Response;

import okio.Buffer;

import retrofit2.Invocation;

public class EncryptInterceptor implements Interceptor {

    private RsaEncryptor cipher;

    public EncryptInterceptor(RsaEncryptor cipher) {
        this.cipher = cipher;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        boolean needCryptHeader = "1".equals(request.header("CL-ENCRYPT"))
                && "POST".equals(request.method());

        boolean needCrypt = needCryptHeader;

        // The Retrofit Invocation tag is checked only when the header did not already decide, and
        // the annotation applies to any HTTP method, not just POST.
        if (!needCrypt) {
            Invocation invocation = request.tag(Invocation.class);
            if (invocation != null) {
                Method method = invocation.method();
                Encrypt encrypt = method.getAnnotation(Encrypt.class);
                if (encrypt != null) {
                    needCrypt = true;
                }
            }
        }

        if (needCrypt) {
            RequestBody body = request.body();
            // Bodies that are absent or multipart are sent as they are, without encryption, even
            // when encryption was requested.
            if (body == null || body instanceof MultipartBody) {
                return chain.proceed(request);
            }

            Request.Builder builder = request.newBuilder();

            // The header is removed so that it is not sent along with the encrypted request.
            builder.removeHeader("CL-ENCRYPT");

            Buffer buffer = new Buffer();
            try {
                body.writeTo(buffer);
                String bodyString = buffer.readString(StandardCharsets.UTF_8);
                String encrypted = cipher.encrypt(bodyString);
                // The original content type is kept while the body becomes the cipher's string
                // output.
                builder.method(request.method(), RequestBody.create(body.contentType(), encrypted));
                // 标记加密标记
                HttpUrl newUrl = request.url().newBuilder().addQueryParameter("cl_encrypt", "1").build();
                builder.url(newUrl);
                return chain.proceed(builder.build());
            } catch (IOException e) {
                throw e;
            } catch (Exception e) {
                // Non-IO failures from the cipher are wrapped so that the chain only sees
                // IOException.
                throw new IOException(e);
            } finally {
                buffer.close();
            }
        }
        return chain.proceed(request);
    }

}
