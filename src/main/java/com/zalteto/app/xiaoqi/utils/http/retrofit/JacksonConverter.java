/*
 * Reads a Retrofit response body fully into a string and parses it with a Jackson reader fixed to
 * one type. It also serializes values to JSON request bodies with a writer fixed to that same
 * type. JacksonConverterFactory supplies the reader and writer pair, building one converter for
 * each type Retrofit asks about.
 */
package com.zalteto.app.xiaoqi.utils.http.retrofit;

import com.squareup.okhttp.MediaType;
import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;

import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;

import retrofit.Converter;

/**
 * Converts the body string of an HTTP response to T ({@link #convert}), and T to a request body
 * ({@link #toBody}, which {@link JacksonConverterFactory} hands to Retrofit as a request converter).
 */
final class JacksonConverter<T> implements Converter<ResponseBody, T> {
    private static final MediaType JSON_MEDIA_TYPE =
            MediaType.parse("application/json; charset=UTF-8");

    private final ObjectWriter writer;
    private final ObjectReader reader;

    JacksonConverter(ObjectWriter writer, ObjectReader reader) {
        this.writer = writer;
        this.reader = reader;
    }

    @Override
    public T convert(ResponseBody body) throws IOException {
        // 得到响应流
        InputStream inputStream = body.byteStream();
        // 缓存
        ByteArrayOutputStream baos = new ByteArrayOutputStream();

        int len = 0;
        try {
            // Copies one byte at a time until read returns -1 at the end of the stream.
            while ((len = inputStream.read()) != -1) {
                baos.write(len);
            }
            // The no-argument toString decodes the bytes with the platform default charset, not
            // with any charset the response declares.
            String serviceResult = baos.toString();

            // reader为自定义的ObjectReader类属性，设置其读取的类型为T
            return reader.readValue(serviceResult);
        } finally {
            try {
                // Closing in finally releases the body stream even when reading or parsing throws.
                // A failure to close is ignored so it cannot replace the parse result or the parse
                // error.
                inputStream.close();
            } catch (IOException ignored) {
            }
        }
    }

    public RequestBody toBody(T value) {
        byte[] bytes;
        try {
            // Any serialization failure is rethrown unchecked, because the request converter's
            // convert that calls this declares no checked exception.
            bytes = writer.writeValueAsBytes(value);
            return RequestBody.create(JSON_MEDIA_TYPE, bytes);
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }
}
