/*
 * Wraps an IDataParser in one static instance. init must run before getInstance, which throws
 * otherwise, and read and write pass straight through to the wrapped parser.
 */
package com.zalteto.libs.wlanhotspot.glass;

public class DataParser {

    private static DataParser jackson;
    private IDataParser parser;

    public static void init(IDataParser parser) {
        if (parser == null) {
            throw new IllegalArgumentException("not parser");
        }
        // A later init replaces the earlier instance.
        jackson = new DataParser(parser);
    }

    public static DataParser getInstance() {
        if (jackson == null) {
            throw new NullPointerException("not init");
        }
        return jackson;
    }

    DataParser(IDataParser parser) {
        this.parser = parser;
    }

    public String write(Object object) {
        return parser.write(object);
    }

    public <T> T read(String data, Class<T> tc) {
        return parser.read(data, tc);
    }
}
