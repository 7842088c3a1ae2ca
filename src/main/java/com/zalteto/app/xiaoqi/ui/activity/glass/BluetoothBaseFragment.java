/*
 * Fragment base that sends a rename payload to the glasses through RemoteGlassConnectManager,
 * using the fragment's context, and returns the manager's Boolean Observable.
 */
package com.zalteto.app.xiaoqi.ui.activity.glass;

import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataRename;
import com.zalteto.app.xiaoqi.glass.RemoteGlassConnectManager;
import com.zalteto.app.xiaoqi.ui.activity.ParentFragment;

import rx.Observable;

public class BluetoothBaseFragment extends ParentFragment {
    public Observable<Boolean> renameGlass(BluetoothDataRename data){
        return RemoteGlassConnectManager.getInstance().sendData(getContext(),data);
    }
}
