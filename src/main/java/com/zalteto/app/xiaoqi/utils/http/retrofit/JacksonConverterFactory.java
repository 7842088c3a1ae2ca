/*
 * Plugs Jackson into Retrofit. For each type Retrofit asks about, it builds a JacksonConverter
 * from the single ObjectMapper given to create. Response bodies are parsed directly by that
 * converter. Request bodies pass through a small adapter that calls the converter's toBody.
 */
package com.zalteto.app.xiaoqi.utils.http.retrofit;

import com.squareup.okhttp.RequestBody;
import com.squareup.okhttp.ResponseBody;

import java.lang.annotation.Annotation;
import java.lang.reflect.Type;

import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.ObjectReader;
import org.codehaus.jackson.map.ObjectWriter;
import org.codehaus.jackson.type.JavaType;

import retrofit.Converter;

/** A {@linkplain Converter.Factory converter} which uses Jackson to only read specified type. */
public class JacksonConverterFactory extends Converter.Factory {

    /** Create an instance using {@code mapper} for conversion. */
    public static JacksonConverterFactory create(ObjectMapper mapper) {
        return new JacksonConverterFactory(mapper);
    }

    private final ObjectMapper mapper;

    private JacksonConverterFactory(ObjectMapper mapper) {
        // Rejecting null here makes a missing mapper fail when the factory is created rather than
        // later, on the first conversion in get.
        if (mapper == null) {
            throw new NullPointerException("mapper == null");
        }
        this.mapper = mapper;
    }

    @Override
    public Converter<ResponseBody, ?> fromResponseBody(Type type, Annotation[] annotations) {
        return get(type);
    }

    @Override
    public Converter<?, RequestBody> toRequestBody(Type type, Annotation[] annotations) {
        // Typed as Object so the adapter can accept any request value, while the writer inside
        // still serializes with the declared type's JavaType.
        final JacksonConverter<Object> converter = get(type);
        return new Converter<Object, RequestBody>() {
            @Override
            public RequestBody convert(Object value) {
                return converter.toBody(value);
            }
        };
    }

    /**
     * Creates a fresh reader and writer on every call, since nothing is cached, so each request or
     * response type lookup gets its own converter.
     */
    private <T> JacksonConverter<T> get(Type type) {
        JavaType javaType = mapper.getTypeFactory().constructType(type);
        // Binds the writer to the declared JavaType rather than to the runtime class of each
        // value.
        ObjectWriter writer = mapper.writerWithType(javaType);
        ObjectReader reader = mapper.reader(javaType);
        return new JacksonConverter<>(writer, reader);
    }
}
