package com.zalteto.libs.wlanhotspot.glass;

/**
 * Pluggable text serializer installed through DataParser.init. read must return an instance of tc.
 */
public interface IDataParser {
    <T> T read(String data, Class<T> tc);

    String write(Object data);
}
