/*
 * Wraps a Bluetooth payload as a JSON object with a "data" tree and a "data_type" key, and turns
 * such envelopes back into typed payloads. Encoding goes through the one-argument constructor.
 * Decoding parses the envelope, checks canUse, and then converts the tree into the class that the
 * type table gives for data_type.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import android.text.TextUtils;

import cn.ixletro.plus.tools.http.Json;

import org.codehaus.jackson.JsonNode;
import org.codehaus.jackson.annotate.JsonIgnore;
import org.codehaus.jackson.annotate.JsonProperty;

/**
 * 类描述：蓝牙数据包装类
 */
public class IBluetoothDataWrapper {

    @JsonProperty("data")
    private JsonNode data;

    @JsonProperty("data_type")
    private String type;

    public IBluetoothDataWrapper() {
    }

    public IBluetoothDataWrapper(IBluetoothData data) {
        // The payload is written to a JSON string with the shared Json helper and parsed back into
        // a tree, so the body stays untyped until it is decoded.
        this.data = Json.getInstance().parseTree(Json.getInstance().toJson2(data));
        this.type = data.getType();
    }

    public JsonNode getData() {
        return data;
    }

    public void setData(JsonNode data) {
        this.data = data;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    @Override
    public String toString() {
        return Json.getInstance().toJson2(this);
    }


    @JsonIgnore
    public boolean canUse(){
        // Both parts are required: a null tree or an empty data_type makes getIBluetoothData
        // return null.
        return data != null && !TextUtils.isEmpty(getType());
    }

    @JsonIgnore
    public IBluetoothData getIBluetoothData(){
        return canUse() ? Json.getInstance().fromJson(data, IBluetoothData.IBluetoothDataType.getIClassByType(type)) : null;
    }

    public static IBluetoothData getIBluetoothData(String data){
        IBluetoothDataWrapper wrapper = Json.getInstance().fromJson2(data, IBluetoothDataWrapper.class);

        // If the parser returns no envelope, the result is null rather than an exception.
        return wrapper == null ? null : wrapper.getIBluetoothData();
    }
}
