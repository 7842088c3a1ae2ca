/*
 * Wraps one Jackson 1.x ObjectMapper with lenient settings and exposes conversion helpers that
 * catch their own exceptions. On failure, the readers return null and toJson2 returns an empty
 * string, printing the stack trace instead of throwing, so callers must check results. The
 * deprecated methods just delegate to the numbered or JsonNode variants.
 */
package cn.ixletro.plus.tools.http;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;
import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

/**
 * Description: Json转换的帮助类
 */
public class Json {
    private static Json instance;
    private ObjectMapper mapper = new ObjectMapper();

    public static Json getInstance() {
        if (instance == null) {
            instance = new Json();
        }
        return instance;
    }

    /**
     * Unknown fields are ignored, a single value is accepted where an array is expected, an empty
     * string becomes null for object types, empty arrays are still written, and enums are written
     * through toString rather than name.
     */
    public Json() {
        mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_SINGLE_VALUE_AS_ARRAY, true);
        mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
        mapper.configure(SerializationConfig.Feature.WRITE_EMPTY_JSON_ARRAYS, true);
        mapper.configure(SerializationConfig.Feature.WRITE_ENUMS_USING_TO_STRING, true);
    }

    /**
     * Returns the shared mapper itself, so configuration changed through it affects every user,
     * DiskCacheProxy included.
     */
    public ObjectMapper getMapper() {
        return mapper;
    }

    /**
     * Gives null on malformed input instead of throwing.
     */
    public JsonNode parseTree(String json) {
        JsonNode node = null;
        try {
            node = mapper.readTree(json);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return node;
    }

    @Deprecated
    public <T> T convertNode(JsonNode json, Class<T> clazz) {
        // Delegates to fromJson(JsonNode, Class), which reads the tree through the mapper.
        return fromJson(json, clazz);
    }

    //  class1
    //  |       class2
    //  |       |---- class3
    //  1 ----  2 --- 3
    @Deprecated
    public <T> T fromJson(String json, TypeReference<T> tr) {
        return fromJson2(json, tr);
    }

    //  class1
    //  |
    //  |
    //  1 ----
    @Deprecated
    public <T> T fromJson(String json, Class<T> clazz) {
        return fromJson2(json, clazz);
    }

    @Deprecated
    public String toJson(Object object) {
        return toJson2(object);
    }

    //  class1
    //  |
    //  |
    //  1 ----
    public <T> T fromJson2(String json, Class<T> clazz) {
        T result = null;
        try {
            result = mapper.readValue(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //  class1
    //  |       class2
    //  |       |---- class3
    //  1 ----  2 --- 3
    public <T> T fromJson2(String json, TypeReference<T> tr) {
        // A TypeReference keeps generic arguments, e.g. new TypeReference<List<String>>(){} yields
        // a list of strings rather than of untyped values.
        T result = null;
        try {
            result = mapper.readValue(json, tr);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    //  class1
    //  |
    //  |
    //  1 ----
    public <T> T fromJson(JsonNode json, Class<T> clazz) {
        T result = null;
        try {
            result = mapper.readValue(json, clazz);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    /**
     * JavaType lets callers build parameterized types at runtime through the TypeFactory, as
     * DiskCacheProxy does.
     */
    public <T> T fromJson(JsonNode json, JavaType valueType) {
        T result = null;
        try {
            result = mapper.readValue(json, valueType);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return result;
    }

    public String toJson2(Object object) {
        // Starts as the empty string so a failed write returns "" rather than null.
        String json = "";
        try {
            json = getMapper().writeValueAsString(object);
        } catch (Exception e) {
            e.printStackTrace();
        }
        return json;
    }
}
