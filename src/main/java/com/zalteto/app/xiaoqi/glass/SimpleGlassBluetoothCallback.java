/*
 * Empty implementation of the Bluetooth callback stub, so subclasses override only the events they
 * need, as the manager does with receiveData.
 */
package com.zalteto.app.xiaoqi.glass;

import android.os.RemoteException;

import com.zalteto.app.xiaoqi.aidl.IGlassBluetoothCallback;

public class SimpleGlassBluetoothCallback extends IGlassBluetoothCallback.Stub {
  @Override public void receiveData(String data) throws RemoteException {

  }

  @Override public void onConnectionChanged(boolean connected) throws RemoteException {

  }
}
