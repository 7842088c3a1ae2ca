package cn.ixletro.plus.tools.sharepreference;

import android.content.Context;
import android.content.SharedPreferences;

import cn.ixletro.plus.Joy;

/**
 * Every instance reads and writes one private preferences file named by prefName. Instances with
 * the same name share its data.
 */
class SharePreferenceHelper {

    private SharedPreferences preferences;

    public static SharePreferenceHelper create(String prefName) {
        return new SharePreferenceHelper(Joy.getContext(), prefName);
    }

    public SharePreferenceHelper(Context context, String prefName) {
        preferences = context.getSharedPreferences(prefName, Context.MODE_PRIVATE);
    }

    /**
     * Each read returns defValue when the key is absent. The platform throws ClassCastException if
     * the key holds another type.
     */
    public int readInt(String key, int defValue) {
        return preferences.getInt(key, defValue);
    }

    public float readFloat(String key, float defValue) {
        return preferences.getFloat(key, defValue);
    }

    public boolean readBoolean(String key, boolean defValue) {
        return preferences.getBoolean(key, defValue);
    }

    public String readString(String key, String defValue) {
        return preferences.getString(key, defValue);
    }

    public long readLong(String key, long defValue) {
        return preferences.getLong(key, defValue);
    }

    /**
     * Removes every key in this file, not just keys written through this class.
     */
    public boolean clear() {
        SharedPreferences.Editor editor = preferences.edit();
        editor.clear();
        return editor.commit();
    }

    /**
     * In the write methods, defValue is the value stored, not a fallback. commit writes to disk on
     * the calling thread and returns false if the write fails.
     */
    public boolean writeInt(String key, int defValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putInt(key, defValue);
        return editor.commit();
    }

    public boolean writeString(String key, String defValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putString(key, defValue);
        return editor.commit();
    }

    public boolean writeBoolean(String key, boolean defValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putBoolean(key, defValue);
        return editor.commit();
    }

    public boolean writeFloat(String key, float defValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putFloat(key, defValue);
        return editor.commit();
    }

    public boolean writeLong(String key, long defValue) {
        SharedPreferences.Editor editor = preferences.edit();
        editor.putLong(key, defValue);
        return editor.commit();
    }

}
