/*
 * Converts between org.json JSONObject values and HTTP bodies for Retrofit. A request parameter
 * declared as JSONObject becomes a JSON body built from its toString text, and a response declared
 * as JSONObject is parsed from the whole body text. For any other declared type both methods
 * return null, so Retrofit moves on to the next registered factory.
 */
package com.dratetia.support.host;

import java.io.IOException;
import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import okhttp3.MediaType;
import okhttp3.RequestBody;
import okhttp3.ResponseBody;

import org.json.JSONException;
import org.json.JSONObject;

import retrofit2.Converter;
import retrofit2.Retrofit;

class JsonConverterFactory extends Converter.Factory {

    private static final MediaType jsonMediaType = MediaType.parse("application/json; charset=UTF-8");

    @Override
    public Converter<?, RequestBody> requestBodyConverter(Type type, Annotation[] parameterAnnotations, Annotation[] methodAnnotations, Retrofit retrofit) {
        if (JSONObject.class.equals(type)) {
            return new Converter<JSONObject, RequestBody>() {
                @Override
                public RequestBody convert(JSONObject value) throws IOException {
                    // The body is sent as "application/json; charset=UTF-8", so the JSON text is
                    // encoded as UTF-8.
                    return RequestBody.create(jsonMediaType, value.toString());
                }
            };
        }
        return null;
    }

    @Override
    public Converter<ResponseBody, ?> responseBodyConverter(Type type, Annotation[] annotations, Retrofit retrofit) {
        if (JSONObject.class.equals(type)) {
            return new Converter<ResponseBody, JSONObject>() {
                @Override
                public JSONObject convert(ResponseBody value) throws IOException {
                    try {
                        return new JSONObject(value.string());
                    } catch (JSONException exception) {
                        // Malformed JSON is rethrown as IOException, so Retrofit reports it as a
                        // failed call; the finally block closes the body on success and on failure
                        // alike.
                        throw new IOException(exception);
                    } finally {
                        value.close();
                    }
                }
            };
        }
        return null;
    }

}
