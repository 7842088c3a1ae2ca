/*
 * Builds disk cache key names, either unchanged or tagged with the current user id from UserSp so
 * that cached data belongs to one user.
 */
package com.zalteto.app.xiaoqi.utils.cache;

import com.zalteto.app.xiaoqi.sp.UserSp;

public class DiskCacheKeyUtils {
    /**
     * 为key附加后缀，用于与用户绑定，例如用户的数据与用户的登录用户绑定等
     */
    public static String withUserSuffix(String keyName) {
        return keyName + "$user:" + UserSp.getInstance().getUserId();
    }

    public static String rawKey(String keyName) {
        return keyName;
    }
}
