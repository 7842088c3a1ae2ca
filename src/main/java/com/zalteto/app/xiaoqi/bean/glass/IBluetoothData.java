/*
 * Defines the common contract for Bluetooth payloads and the table that links each "data_type"
 * string to the class holding that payload's body. Every payload class reports its string through
 * getType. Decoders turn a received string back into a class with
 * IBluetoothDataType.getIClassByType or get. The eighteen string constants and the eighteen enum
 * entries correspond one to one, and no two strings are equal, so each lookup has at most one
 * match.
 */
package com.zalteto.app.xiaoqi.bean.glass;

import org.codehaus.jackson.annotate.JsonIgnore;

/**
 * 类描述：蓝牙数据类型
 */
public interface IBluetoothData {

    /**
     * These values are the type keys carried with each payload; lookups compare them exactly, so
     * changing one stops payloads that use the old key from matching.
     */
    public static final String TYPE_WIFI = "wifi_connect";
    public static final String TYPE_WIFI_LIST = "wifi_list";
    public static final String TYPE_WIFI_STATE = "wifi_state";
    public static final String TYPE_MEDIA_SYNC = "media_sync";
    public static final String TYPE_MEDIA_DELETE = "media_delete";

    public static final String TYPE_STATE = "state";
    public static final String TYPE_TETHERING = "tethering";

    public static final String TYPE_SYSTEM = "system_info";

    public static final String TYPE_LAUNCHER_INFO = "launcher_info";
    public static final String TYPE_SUPER_WATCH = "super_watch";

    public static final String TYPE_TRAVEL = "travel_data";

    public static final String TYPE_NAVIGATE = "navigate";
    public static final String TYPE_CONTACT = "contact";
    public static final String TYPE_GPS = "gps";
    /** 重命名蓝牙 */
    public static final String TYPE_RENAME_BLUETOOTH = "rename_bluetooth";
    /** SIM卡状态 */
    public static final String TYPE_SIM= "sim_state";
    /** 打开文件服务 */
    public static final String TYPE_FILE_SYSTEM = "open_file_server";
    /**获取用户id*/
    public static final String TYPE_TRAVEL_USER_ID = "user_info";

    /**
     * A new payload type needs both a constant and an entry here; without the entry, its data_type
     * string looks up to null.
     */
    enum IBluetoothDataType {
        Contact(TYPE_CONTACT, BluetoothDataContact.class),
        Gps(TYPE_GPS, BluetoothDataGps.class),
        Launcher(TYPE_LAUNCHER_INFO, BluetoothDataLauncher.class),
        MediaDelete(TYPE_MEDIA_DELETE, BluetoothDataMediaDelete.class),
        MediaSync(TYPE_MEDIA_SYNC, BluetoothDataMediaSync.class),
        BluetoothRename(TYPE_RENAME_BLUETOOTH, BluetoothDataRename.class),
        Navigate(TYPE_NAVIGATE, BluetoothDataNavigate.class),
        SuperWatch(TYPE_SUPER_WATCH, BluetoothDataSuperWatch.class),
        Travel(TYPE_TRAVEL, BluetoothDataTravel.class),
        Tethering(TYPE_TETHERING, BluetoothDataTethering.class),
        SimState(TYPE_SIM, BluetoothDataSIMState.class),
        State(TYPE_STATE, BluetoothDataState.class),
        System(TYPE_SYSTEM, BluetoothDataSystem.class),
        Wifi(TYPE_WIFI, BluetoothDataWifi.class),
        WifiList(TYPE_WIFI_LIST, BluetoothDataWifiList.class),
        WifiState(TYPE_WIFI_STATE, BluetoothDataWifiState.class),
        FILE_STSTEM(TYPE_FILE_SYSTEM, BlueDataFileSystem.class),
        USERID(TYPE_TRAVEL_USER_ID,BlueUserID.class);


        private String type;
        private Class<? extends IBluetoothData> clazz;

        private IBluetoothDataType(String type, Class<? extends IBluetoothData> clazz) {
            this.type = type;
            this.clazz = clazz;
        }
        public String getType() {
            return type;
        }

        public Class<? extends IBluetoothData> getIClass() {
            return clazz;
        }

        /**
         * Scans the entries with case-sensitive equals; an unknown or null type gives null instead
         * of throwing. For example, "wifi_state" returns BluetoothDataWifiState.class, while
         * "WIFI_STATE" returns null.
         */
        public static Class<? extends IBluetoothData> getIClassByType(String type) {
            IBluetoothDataType ibt = null;
            for (IBluetoothDataType t : IBluetoothDataType.values()) {
                if (t.getType().equals(type)) {
                    ibt = t;
                    break;
                }
            }
            return ibt != null ? ibt.getIClass() : null;
        }

        /**
         * Runs the same scan as getIClassByType but returns the entry itself, so the caller can
         * read both its key and its class; no match gives null.
         */
        public static IBluetoothDataType get(String type) {
            for (IBluetoothDataType t : IBluetoothDataType.values()) {
                if (t.getType().equals(type)) {
                    return t;
                }
            }
            return null;
        }
    }

    /**
     * Jackson ignores this, so the key is not written inside the payload body; it travels beside
     * the body as the wrapper's data_type.
     */
    @JsonIgnore
    public String getType();
}
