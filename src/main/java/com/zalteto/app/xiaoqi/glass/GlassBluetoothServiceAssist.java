/*
 * Acts as the protocol layer for the glasses link: it decodes incoming text into typed messages,
 * applies each one, and encodes replies that it sends by starting GlassBluetoothService with
 * action 2. A single instance, set by init from the service's onCreate, keeps a GlassConfigData
 * snapshot of connection, Wi-Fi, watch and launcher state that the binder reads and writes. On
 * connect it sends the phone's system info. A GPS request from the glasses starts one AMap fix for
 * the city, followed by a stream of platform GPS fixes, each encoded and sent back. Finished trips
 * are saved locally, acknowledged to the glasses and announced on the phone.
 */
package com.zalteto.app.xiaoqi.glass;

import android.bluetooth.BluetoothAdapter;
import android.content.Context;
import android.content.Intent;
import android.location.GpsSatellite;
import android.location.GpsStatus;
import android.location.Location;
import android.location.LocationListener;
import android.location.LocationManager;
import android.os.Bundle;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import cn.ixletro.plus.Logs;

import com.amap.api.location.AMapLocation;
import com.zalteto.app.xiaoqi.R;
import com.zalteto.app.xiaoqi.ZalteToApplication;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataGps;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataLauncher;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataState;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataSuperWatch;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataSystem;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataTravel;
import com.zalteto.app.xiaoqi.bean.glass.BluetoothDataWifiState;
import com.zalteto.app.xiaoqi.bean.glass.GlassConfigData;
import com.zalteto.app.xiaoqi.bean.glass.IBluetoothData;
import com.zalteto.app.xiaoqi.bean.travel.Point;
import com.zalteto.app.xiaoqi.sp.UserSp;
import com.zalteto.app.xiaoqi.sqlite.action.SQLiteActionFactory;
import com.zalteto.app.xiaoqi.ui.activity.main.MainActivity;
import com.zalteto.app.xiaoqi.ui.activity.travel.TravelListActivity;
import com.zalteto.app.xiaoqi.utils.NotificationHelper;
import com.zalteto.app.xiaoqi.utils.SimpleAMapLocationListener;
import com.zalteto.app.xiaoqi.utils.UserLoginManager;
import com.zalteto.app.xiaoqi.utils.tools.NumberUtils;
import com.zalteto.app.xiaoqi.utils.tools.TimeUtils;
import com.zalteto.platform.amap.AMapLocationHelper;

import java.util.Iterator;

public class GlassBluetoothServiceAssist {

    /**
     * Replaced on every init call, which also drops the previous config snapshot; null until the
     * first init.
     */
    private static GlassBluetoothServiceAssist instance;

    private Context context;

    /**
     * A fresh object at start and after every disconnect, so Wi-Fi, watch and launcher data from
     * one connection are dropped when it ends.
     */
    private GlassConfigData configData = new GlassConfigData();

    public static void init(Context context) {
        GlassBluetoothServiceAssist.instance = new GlassBluetoothServiceAssist(context);
    }

    public static GlassBluetoothServiceAssist getInstance() {
        return instance;
    }

    GlassBluetoothServiceAssist(Context context) {
        this.context = context;

    }

    protected GlassConfigData getConfigData() {
        return configData;
    }

    protected void setConfigData(GlassConfigData data) {
        // Replaces the whole snapshot with the binder caller's object, including its connection
        // flag.
        this.configData = data;
    }

    protected void resetConfigData() {
        configData = new GlassConfigData();
    }

    protected boolean isBluetoothConnected() {
        return configData.isBluetoothConnect();
    }

    protected void onConnectionChanged(boolean connect) {
        configData.setBluetoothConnect(connect);

        if (connect) {
            // Sent to the glasses on each connect: current time, local adapter name and SIM state.
            BluetoothDataSystem bds = new BluetoothDataSystem();
            bds.setTime(System.currentTimeMillis());
            bds.setBluetoothName(BluetoothAdapter.getDefaultAdapter().getName());

            bds.setSimState(((TelephonyManager) ZalteToApplication.getInstance().getSystemService(Context.TELEPHONY_SERVICE)).getSimState());
            handleData(bds);
        } else {//停止定位
            // GPS stops before the snapshot is reset; locationManager survives and is reused by
            // the next startGpsTracking.
            stopGpsTracking();
            resetConfigData();
        }
    }

    protected void onDataReceived(String data) {
        // Undecodable text yields null and is dropped.
        IBluetoothData ib = GlassBluetoothDataEvent.receiveData(data);
        if (ib != null) {
            dispatchData(ib);
        }

    }

    public void handleData(IBluetoothData data) {
        String value = GlassBluetoothDataEvent.encodeData(data);
        // Goes through startService rather than the connector, so the send is queued as a start
        // command and runs on the main thread in onStartCommand.
        sendDataToService(value);
    }

    protected void sendDataToService(String data) {
        Logs.logInfo(data);
        context.startService(new Intent(context, GlassBluetoothService.class)
                .putExtra("SERVICE_ACTION", 2)
                .putExtra("EXTRA_BLUETOOTH_DATA", data));
    }


    /*-------------------------------
    数据处理，全部在此
      -------------------------------*/

    protected void dispatchData(IBluetoothData data) {

        // Decoded types not listed here are ignored; only a GPS message with state 1 starts
        // tracking, and any other state stops it.
        if (data != null) {
            if (data instanceof BluetoothDataTravel) {
                saveTravel((BluetoothDataTravel) data);
            } else if (data instanceof BluetoothDataWifiState) {
                handleWifiState((BluetoothDataWifiState) data);
            } else if (data instanceof BluetoothDataLauncher) {
                handleLauncherInfo((BluetoothDataLauncher) data);
            } else if (data instanceof BluetoothDataSuperWatch) {
                handleSuperWatch((BluetoothDataSuperWatch) data);
            } else if (data instanceof BluetoothDataGps) {
                BluetoothDataGps gps = (BluetoothDataGps) data;

                if (gps.getState() == 1) {
                    startGpsTracking();
                } else {
                    stopGpsTracking();
                }
            }
        }
    }

    private void saveTravel(BluetoothDataTravel travel) {
        if (travel != null) {
            Logs.logError(travel.toString());

            //保存记录
            long glassId = travel.getLocalId();

            // Stamps the arrival time on the phone, overwriting any time set by the glasses.
            travel.setTime(System.currentTimeMillis());

            //爬升高度
            if (travel.getPoints() != null && travel.getPoints().size() > 0) {
                float numAlt = 0;
                Float lastAlt = null;
                for (Point point : travel.getPoints()) {
                    float altitude = point.getAltitude();
                    if (lastAlt != null) {
                        float upAlt = altitude - lastAlt;
                        numAlt += upAlt > 0 ? upAlt : 0;
                    }
                    lastAlt = altitude;
                }
                // Duration is formatted only when points exist; a trip without points keeps its
                // duration text as received.
                travel.setDuration(TimeUtils.formatDuration(travel.getDurationLong()));
                travel.setUpAlt(NumberUtils.round(numAlt, 1));
                Logs.logJson(travel.toString());
            }
            travel.setLocalId(null);
            // The logged-in user's id is filled in only when the trip has none (null or 0).
            if (UserLoginManager.getInstance().checkLogin(context, false) && (travel.getUserId() == null || 0l == travel.getUserId())) {
                travel.setUserId(UserSp.getInstance().getUserId());
            }

            if (travel.getPoints() != null && travel.getPoints().size() > 0) {
                // Calories = minutes × weight × 0.11: a 30-minute trip at weight 60 gives 30 × 60
                // × 0.11 = 198. Skipped for trips without points.
                travel.setCalorie(NumberUtils.round((TimeUtils.durationToMinutes(travel.getDurationLong())) * UserSp.getInstance().getWeight() * 0.11f, 2));
                Logs.logJson(travel.toString());
            }

            SQLiteActionFactory.getTravelAction().save(travel);
            Logs.logInfo(travel.toString());
            Logs.logDebug("-----LocalId-----" + travel.getLocalId());

            //回传玻璃，作为接收记录的标志,成功接收记录的标志
            BluetoothDataState state = new BluetoothDataState();
            state.setSuccess(true);
            state.setData("" + glassId);
            state.setStateType(travel.getType());//用于表示行程类型
            handleData(state);

            //手机提示
            NotificationHelper.from(context)
                    .setAutoCancel()
                    .setTickerRes(R.string.main_service_save_over)
                    .setContentTitleRes(R.string.main_service_save_over)
                    .setActivityIntentDefault(new Intent(context, TravelListActivity.class))
                    .notify(2);

            // Carries no extras; it only signals that a trip was saved.
            Intent intent = new Intent();
            intent.setAction("GlassBluetoothServiceAssist_travel");
            context.sendBroadcast(intent);
        }
    }

    private void handleWifiState(BluetoothDataWifiState state) {
        configData.setConnectedWifiInfo(state);
    }

    private void handleSuperWatch(BluetoothDataSuperWatch superWatch) {
        configData.setSuperWatchData(superWatch);
    }

    private void handleLauncherInfo(BluetoothDataLauncher info) {
        configData.setLauncherInfo(info);
        //发送消息
        Intent intent = new Intent();
        // After storing the launcher info, passes it to MainActivity's action as an extra.
        intent.setAction(MainActivity.launcherNewVersionAction);
        intent.putExtra(MainActivity.launcherInfoExtra, info);
        context.sendBroadcast(intent);
    }

    private void startGpsTracking() {
        // Created once and reused across GPS sessions, so its GPS status listener is added only
        // once.
        if (locationManager == null) {
            locationManager = new MyLocationManager(context);

        }
        // Reports whether the GPS provider is enabled before locating starts, so the glasses get
        // the state even if no fix arrives.
        reportGpsStatus();
        locationManager.startLocation();

    }

    private void reportGpsStatus() {
        if (locationManager != null && locationManager.locationManager != null) {
            boolean isGpsAvailable = locationManager.locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
            Logs.logDebug("获取到的GPS状态" + isGpsAvailable);

            BluetoothDataGps mBluetoothDataGps = new BluetoothDataGps();

            mBluetoothDataGps.setClientGpsAvailable(isGpsAvailable ? 1 : 0);
            handleData(mBluetoothDataGps);
        }
    }

    private void stopGpsTracking() {
        // Null when tracking never started, such as a disconnect before any GPS request.
        if (locationManager != null) {
            locationManager.stopLocation();
        }
    }

    private MyLocationManager locationManager;

    /**
     * 定位并把GPS数据回传玻璃
     */
    class MyLocationManager implements LocationListener {

        /**
         * Platform manager for the GPS stream and satellite status; the outer class also reads it
         * in reportGpsStatus.
         */
        private LocationManager locationManager;

        private Context context;

        private AMapLocationHelper locationHelper;
        /**
         * City from the last accepted AMap fix; platform fixes reuse it because a Location carries
         * no city.
         */
        private String city;//定位城市

        private MyLocationManager(Context context) {
            this.context = context;

            locationManager = (LocationManager) context.getSystemService(Context.LOCATION_SERVICE);
            // Added once per instance and feeds onGpsEvent for the rest of its life.
            locationManager.addGpsStatusListener(this::onGpsEvent);

        }

        void onGpsEvent(int event) {
            switch (event) {
                case GpsStatus.GPS_EVENT_STARTED:  //定位启动
                    Logs.logDebug("event----GpsStatus.GPS_EVENT_STARTED");
                    reportGpsStatus();
                    break;
                case GpsStatus.GPS_EVENT_STOPPED:  //定位结束
                    Logs.logDebug("event----GpsStatus.GPS_EVENT_STOPPED");
                    reportGpsStatus();
                    break;
                case GpsStatus.GPS_EVENT_SATELLITE_STATUS:  //卫星状态改变
                    // Satellite updates carry the signal level as well as availability; start and
                    // stop events report availability only.
                    boolean isGpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);
                    Logs.logDebug("获取到的GPS状态" + isGpsAvailable);

                    BluetoothDataGps mBluetoothDataGps = new BluetoothDataGps();

                    mBluetoothDataGps.setClientGpsAvailable(isGpsAvailable ? 1 : 0);
                    mBluetoothDataGps.setGpsSignal(getGpsSignal());
                    handleData(mBluetoothDataGps);
                    break;
                default:
                    break;
            }
        }

        private int getGpsSignal() {
            int GPSSatellites = 0;
            GpsStatus gpsStauts = locationManager.getGpsStatus(null);

            int maxSatellites = gpsStauts.getMaxSatellites();

            Iterator<GpsSatellite> it = gpsStauts.getSatellites().iterator();

            // Counts satellites used in the current fix; the loop also stops once the count
            // exceeds getMaxSatellites.
            while (it.hasNext() && GPSSatellites <= maxSatellites) {
                GpsSatellite s = it.next();
                if (s.usedInFix()) {
                    GPSSatellites++;
                }
            }
            return toSignalLevel(GPSSatellites);
        }

        private int toSignalLevel(int GPSSatellites) {
            int gpsSignal = 0;
            // Bands: under 4 gives 0, exactly 4 gives 1, 5 or 6 give 2, 7 or more give 3; for
            // example 6 satellites in the fix give 2.
            if (GPSSatellites < 4) {
                //信号为0,
                gpsSignal = 0;
            } else if (GPSSatellites == 4) {
                //信号为1
                gpsSignal = 1;
            } else if (GPSSatellites > 4 && GPSSatellites < 7) {
                //信号为2
                gpsSignal = 2;
            } else if (GPSSatellites >= 7) {
                //为三格
                gpsSignal = 3;
            }
            return gpsSignal;
        }

        public void startLocation() {
            // A restart stops the previous helper's GPS before a new helper replaces it.
            if (locationHelper != null) {
                locationHelper.stopGps();
            }
            locationHelper = new AMapLocationHelper(context, new SimpleAMapLocationListener() {

                @Override
                public void onLocationChanged(AMapLocation amapLocation) {
                    // Accepts only a fix with a non-empty city and an error object whose code is
                    // 0; anything else is ignored and AMap keeps locating.
                    if (amapLocation != null && !TextUtils.isEmpty(amapLocation.getCity()) && amapLocation.getAMapException() != null && amapLocation.getAMapException().getErrorCode() == 0) {
                        city = amapLocation.getCity();

                        boolean isGpsAvailable = locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER);

                        BluetoothDataGps dataGps = new BluetoothDataGps(amapLocation, city, true);
                        dataGps.setClientGpsAvailable(isGpsAvailable ? 1 : 0);
                        handleData(dataGps);

                        // Hands over to platform GPS updates with a 1000 ms minimum interval and 5
                        // m minimum distance, delivered to onLocationChanged below, then stops
                        // AMap, so AMap supplies one accepted fix per start.
                        locationManager.requestLocationUpdates(LocationManager.GPS_PROVIDER, 1000, 5, MyLocationManager.this);

                        //停止高德标的定位
                        locationHelper.stopLocation();
                    }

                }

            });
            locationHelper.startLocation();
        }

        public void stopLocation() {
            Logs.logDebug("stopLocation---------------------->");
            // locationHelper is non-null here, since startGpsTracking always calls startLocation
            // right after creating this object.
            locationManager.removeUpdates(this);
            locationHelper.stopGps();
        }

        @Override
        public void onLocationChanged(Location location) {

            Logs.logInfo(String.valueOf(location));
            // Each platform fix is sent with the stored city, a fresh signal level and the
            // provider state.
            BluetoothDataGps mGPSData = new BluetoothDataGps(location, city, false);
            mGPSData.setGpsSignal(getGpsSignal());
            mGPSData.setClientGpsAvailable(locationManager.isProviderEnabled(LocationManager.GPS_PROVIDER) ? 1 : 0);
            handleData(mGPSData);
        }

        @Override
        public void onStatusChanged(String provider, int status, Bundle extras) {

            // Status and provider changes are only logged; provider state reaches the glasses
            // through the GPS status events and fixes instead.
            Logs.logDebug(provider + "----------" + status);

        }

        @Override
        public void onProviderEnabled(String provider) {

            Logs.logDebug("onProviderEnabled: " + provider);
        }

        @Override
        public void onProviderDisabled(String provider) {

            Logs.logDebug("onProviderDisabled: " + provider);
        }
    }

}
