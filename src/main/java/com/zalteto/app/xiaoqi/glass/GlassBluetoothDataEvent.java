/*
 * Decodes incoming glass Bluetooth strings through IBluetoothDataWrapper and posts each decoded
 * object on RxBus, tagged with its type. It returns null without posting when decoding yields
 * null, and encodeData wraps an object back into its string form.
 */
package com.zalteto.app.xiaoqi.glass;

import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothDataWrapper;
import com.zalteto.app.xiaoqi.utils.rxbus.RxBus;

public class GlassBluetoothDataEvent {
    public static IBluetoothData receiveData(String encodeDta) {
        IBluetoothData data = IBluetoothDataWrapper.getIBluetoothData(encodeDta);
        if (data == null) {
            return null;
        }
        RxBus.getInstance().post(data, data.getType());
        return data;
    }


    public static String encodeData(IBluetoothData data) {
        return new IBluetoothDataWrapper(data).toString();
    }
}
