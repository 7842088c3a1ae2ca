/*
 * Holds a JSON reply's code, msg and unparsed data tree; isOk, kept out of JSON by JsonIgnore, is
 * true only for code 200.
 */
package com.zalteto.app.xiaoqi.bean;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

public class ResponseBase {

    @JsonProperty("code")
    public int code;

    @JsonProperty("msg")
    public String msg;

    @JsonProperty("data")
    public JsonNode data;


    @JsonIgnore
    public boolean isOk() {
        return code == 200;
    }

}
