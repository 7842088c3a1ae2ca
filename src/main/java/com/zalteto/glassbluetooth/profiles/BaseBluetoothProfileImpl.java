/*
 * Wraps one system Bluetooth profile proxy, and connects or disconnects devices on it by calling
 * the proxy's methods through reflection. The constructor asks the adapter for the proxy, which
 * arrives later in onServiceConnected. Until that callback stores it and builds the reflection
 * helper, connect and disconnect just return false. Subclasses only supply the profile id. connect
 * raises the device's priority before connecting, and disconnect lowers it first.
 */
package com.zalteto.glassbluetooth.profiles;

import android.bluetooth.BluetoothAdapter;
import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothProfile;
import android.content.Context;
import android.util.Log;

import java.lang.reflect.Method;

abstract class BaseBluetoothProfileImpl<T extends BluetoothProfile> implements BluetoothProfile.ServiceListener, IBluetoothProfile {
    private T profile;
    private BluetoothProfileReflect reflect;
    private Context context;

    public BaseBluetoothProfileImpl(Context context) {
        this.context = context;
        // getProfileId runs here, before the subclass constructor body, so it must not depend on
        // subclass fields; the shown subclasses return constants.
        BluetoothAdapter.getDefaultAdapter().getProfileProxy(this.context, this,getProfileId());
    }

    @Override
    public void onServiceConnected(int profile, BluetoothProfile proxy) {
        this.profile = (T) proxy;
        try {
            // 反射获取代理对象
            reflect = new BluetoothProfileReflect(this.profile);
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
    }

    @Override
    public void onServiceDisconnected(int profile) {
        // Only the proxy is cleared; isReady checks both fields, so this alone makes the wrapper
        // not ready.
        this.profile = null;
    }

    @Override
    public boolean connect(BluetoothDevice device) {
        if (!isReady()) {
            Log.d(getClass().getSimpleName(), "connect isEnabled == fasle");
            return false;
        } else {
            Log.d(getClass().getSimpleName(), "connect isEnabled == true");
            // 100: priority on
            reflect.setPriority(device, 100);
            return reflect.connect(device);
        }
    }

    @Override
    public boolean disconnect(BluetoothDevice device) {
        if (!isReady()) {
            Log.d(getClass().getSimpleName(), "disconnect isEnabled == fasle");
            return false;
        } else {
            Log.d(getClass().getSimpleName(), "disconnect isEnabled == true");
            // 0: priority off
            reflect.setPriority(device, 0);
            return reflect.disconnect(device);
        }
    }

    private boolean isReady() {
        return this.profile != null && reflect != null;
    }

    @Override
    public void close() {
        BluetoothAdapter.getDefaultAdapter().closeProfileProxy(getProfileId(), profile);
    }

    /**
     * 用反射，透过蓝牙代理执行连接
     *
     */
    public static class BluetoothProfileReflect {
        private BluetoothProfile profile;

        Class<?> profileClass;

        protected BluetoothProfileReflect(BluetoothProfile obj) throws ClassNotFoundException {
            setProfile(obj);
        }

        protected final void setProfile(BluetoothProfile obj) throws ClassNotFoundException {
            this.profile = obj;
            // Looks up the proxy's runtime class by name, so getMethod can find its public
            // connect, disconnect and setPriority methods.
            profileClass = Class.forName(obj.getClass().getName());
        }

        protected final boolean connect(BluetoothDevice device) {
            Object result = invokeMethod("connect", new Object[] {device}, BluetoothDevice.class);
            // A null result, which means a failed lookup or a failed call, counts as false.
            return result != null ? (Boolean)result : false;
        }

        protected final boolean disconnect(BluetoothDevice device) {
            Object result = invokeMethod("disconnect", new Object[] {device}, BluetoothDevice.class);
            return result != null && result instanceof Boolean ? (Boolean)result : false;
        }

        protected final boolean setPriority(BluetoothDevice device, int priority) {
            // The int priority is boxed in the argument array but looked up with int.class, which
            // matches a primitive parameter.
            Object result = invokeMethod("setPriority", new Object[] {device, priority}, BluetoothDevice.class, int.class);
            return result != null && result instanceof Boolean ? (Boolean)result : false;
        }

        /**
         * args gives the parameter types for the lookup and obj gives the values. Any exception is
         * logged and the method returns null, which callers read as false.
         */
        private Object invokeMethod(String methodName, Object[] obj, Class<?>... args) {
            Object result = null;
            if (profileClass != null && profile != null) {
                try {
                    Method method = profileClass.getMethod(methodName, args);
                    result = obj == null || obj.length == 0 ? method.invoke(profile) : method.invoke(profile, obj);
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return result;
        }
    }
}
