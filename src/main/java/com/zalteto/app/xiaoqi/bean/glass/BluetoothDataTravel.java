/*
 * Reuses a Travel record as Bluetooth data of the Travel type, exposing its inherited localId
 * through getLocalId.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import com.zalteto.app.xiaoqi.bean.travel.Travel;

public class BluetoothDataTravel extends Travel implements IBluetoothData {


    @Override
    public Long getLocalId() {
        return localId;
    }

    @Override
    public String getType() {
        return IBluetoothDataType.Travel.getType();
    }


}
