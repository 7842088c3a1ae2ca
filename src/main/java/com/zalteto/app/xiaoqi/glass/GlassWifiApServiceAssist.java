/*
 * Installs a Jackson ObjectMapper-backed JSON parser as the global DataParser used by the hotspot
 * library. Parsing is lenient: unknown properties are ignored, empty strings read as null objects,
 * and enums are written with toString. On an IOException, write returns an empty string and read
 * returns null, instead of throwing.
 */
package com.zalteto.app.xiaoqi.glass;

import com.zalteto.libs.wlanhotspot.glass.DataParser;
import com.zalteto.libs.wlanhotspot.glass.IDataParser;

import java.io.IOException;

import org.codehaus.jackson.map.DeserializationConfig;
import org.codehaus.jackson.map.ObjectMapper;
import org.codehaus.jackson.map.SerializationConfig;

class GlassWifiApServiceAssist {
    static void initDataParser() {
        DataParser.init(new WLANDataParser());
    }

    static class WLANDataParser implements IDataParser {
        /**
         * Built once per parser and reused for every read and write.
         */
        private ObjectMapper mapper;

        WLANDataParser() {
            mapper = new ObjectMapper();
            mapper.configure(DeserializationConfig.Feature.FAIL_ON_UNKNOWN_PROPERTIES, false);
            mapper.configure(DeserializationConfig.Feature.ACCEPT_EMPTY_STRING_AS_NULL_OBJECT, true);
            mapper.configure(SerializationConfig.Feature.WRITE_ENUMS_USING_TO_STRING, true);

        }

        @Override
        public String write(Object data) {
            String result = "";
            try {
                result = mapper.writeValueAsString(data);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }

        @Override
        public <T> T read(String data, Class<T> clazz) {
            T result = null;
            try {
                result = mapper.readValue(data, clazz);
            } catch (IOException e) {
                e.printStackTrace();
            }
            return result;
        }
    }
}
