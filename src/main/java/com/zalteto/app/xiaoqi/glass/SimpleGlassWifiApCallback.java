/*
 * No-op base for the hotspot callback stub. Each media sync event (start with a count, each
 * received item with total and progress, finish, and failure) does nothing unless a subclass
 * overrides it.
 */
package com.zalteto.app.xiaoqi.glass;

import android.os.RemoteException;

import com.zalteto.app.xiaoqi.aidl.IGlassWifiApCallback;
import com.zalteto.app.xiaoqi.bean.image.GlassImage;

public class SimpleGlassWifiApCallback extends IGlassWifiApCallback.Stub {
  @Override public void onMediaSyncStart(int count) throws RemoteException {

  }

  @Override public void onMediaReceived(GlassImage media, int totalCount, int progress)
      throws RemoteException {

  }

  @Override public void onMediaSyncFinish() throws RemoteException {

  }

  @Override public void onMediaSyncFailure() throws RemoteException {

  }

}
