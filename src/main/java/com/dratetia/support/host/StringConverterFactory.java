/*
 * Converts between plain Java String values and HTTP bodies for Retrofit. A String request
 * parameter becomes a text/plain body, and a String response is read as the full body text. Any
 * other type yields null, so Retrofit tries the next registered factory.
 */
package com.dratetia.support.host;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import retrofit2.Converter;
import retrofit2.Retrofit;

class StringConverterFactory extends Converter.Factory {

    private static final MediaType textMediaType = MediaType.parse("text/plain");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<String, RequestBody>() {
                @Override
                public RequestBody convert(String value) throws IOException {
                    // The media type has no charset, so OkHttp encodes the text as UTF-8 and adds
                    // "; charset=utf-8" to the content type.
                    return RequestBody.create(textMediaType, value);
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (String.class.equals(type)) {
            return new Converter<ResponseBody, String>() {
                @Override
                public String convert(ResponseBody value) throws IOException {
                    try {
                        // Decodes using the response's declared charset, falling back to UTF-8.
                        // The finally block closes the body even if reading fails.
                        return value.string();
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }

}
