package com.zalteto.app.xiaoqi.bean.user;

import cn.sharesdk.framework.PlatformDb;

/**
 * What a third-party sign-in (QQ, WeChat, Sina Weibo) hands over for oauth_login.
 */
public class PlatformInfo {

    /**
     * The platform as sent in "party_type".
     */
    public enum PlatformType {
        QQ("qq"), WeChat("wechat"), Sina("sina");

        private final String name;

        PlatformType(String name) {
            this.name = name;
        }

        public String getName() {
            return name;
        }
    }

    private PlatformType type;
    private String id;
    private String token;
    private String tokenSecret;
    private String name;
    private Integer sex;
    private String icon;

    public PlatformInfo() {
    }

    /**
     * Reads the signed-in account from the platform's store. Gender "m"/"f" becomes the app's sex
     * index (0 male, 1 female, as R.array.user_sex lists them); anything else stays unknown.
     */
    public static PlatformInfo fromOneKeyLogin(PlatformDb db) {
        PlatformInfo info = new PlatformInfo();
        info.id = db.getUserId();
        info.token = db.getToken();
        info.tokenSecret = db.getTokenSecret();
        info.name = db.getUserName();
        info.icon = db.getUserIcon();
        String gender = db.getUserGender();
        if ("m".equals(gender)) {
            info.sex = 0;
        } else if ("f".equals(gender)) {
            info.sex = 1;
        }
        return info;
    }

    public PlatformInfo withType(PlatformType type) {
        this.type = type;
        return this;
    }

    public PlatformType getType() {
        return type;
    }

    public String getId() {
        return id;
    }

    public String getToken() {
        return token;
    }

    public String getTokenSecret() {
        return tokenSecret;
    }

    public String getName() {
        return name;
    }

    public Integer getSex() {
        return sex;
    }

    public String getIcon() {
        return icon;
    }

    @Override
    public String toString() {
        return "PlatformInfo{type=" + type + ", id=" + id + ", name=" + name + ", sex=" + sex
                + ", icon=" + icon + "}";
    }
}
