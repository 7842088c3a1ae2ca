// Stand-in for ShareSDK's cn.sharesdk.framework.PlatformDb: the signed-in platform account.
// The stand-in keeps each platform's account in the app's SharedPreferences file "ShareSDK"
// (keys "<platform>.userId", ".userName", ".userGender", ".userIcon", ".token", ".tokenSecret"),
// so a test or the start can name the account a sign-in hands back.
package cn.sharesdk.framework;

import android.content.Context;
import android.content.SharedPreferences;

public class PlatformDb {
    static final String PREFERENCES = "ShareSDK";

    private final SharedPreferences preferences;
    private final String platformName;

    PlatformDb(Context context, String platformName) {
        this.preferences = context.getSharedPreferences(PREFERENCES, Context.MODE_PRIVATE);
        this.platformName = platformName;
    }

    private String read(String key) {
        return preferences.getString(platformName + "." + key, null);
    }

    void write(String key, String value) {
        preferences.edit().putString(platformName + "." + key, value).commit();
    }

    void remove(String key) {
        preferences.edit().remove(platformName + "." + key).commit();
    }

    public String getUserId() {
        return read("userId");
    }

    public String getUserName() {
        return read("userName");
    }

    public String getUserGender() {
        return read("userGender");
    }

    public String getUserIcon() {
        return read("userIcon");
    }

    public String getToken() {
        return read("token");
    }

    public String getTokenSecret() {
        return read("tokenSecret");
    }

    public boolean isValid() {
        return getToken() != null && getUserId() != null;
    }
}
