// Stand-in for ShareSDK's cn.sharesdk.framework.Platform (ShareSDK is not served by any registry).
// A plain sign-in and share service on the phone itself: authorize() signs the platform's account
// in (creating it on first use, see PlatformDb) and hands it back through onComplete; share()
// records the shared content and reports success. Callbacks are posted to the main thread.
package cn.sharesdk.framework;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

public class Platform {
    public static final int SHARE_TEXT = 1;
    public static final int SHARE_IMAGE = 2;
    public static final int SHARE_WEBPAGE = 4;

    public static final int ACTION_AUTHORIZING = 1;
    public static final int ACTION_SHARE = 9;

    /** Everything shared through any platform, oldest first. */
    private static final List<ShareParams> SHARED = new ArrayList<>();

    private final Context context;
    private final String name;
    private final PlatformDb db;
    private final Handler mainHandler = new Handler(Looper.getMainLooper());
    private PlatformActionListener listener;
    private boolean ssoDisabled;

    protected Platform(Context context, String name) {
        this.context = context;
        this.name = name;
        this.db = new PlatformDb(context, name);
    }

    public Context getContext() {
        return context;
    }

    public String getName() {
        return name;
    }

    public PlatformDb getDb() {
        return db;
    }

    public void SSOSetting(boolean disabled) {
        this.ssoDisabled = disabled;
    }

    public void setPlatformActionListener(PlatformActionListener listener) {
        this.listener = listener;
    }

    /**
     * Signs the account in: an account seen before keeps its id and profile, a new one gets a
     * fresh id; each authorization issues a new token.
     */
    public void authorize() {
        if (db.getUserId() == null) {
            String id = UUID.randomUUID().toString().replace("-", "");
            db.write("userId", id);
            if (db.getUserName() == null) {
                db.write("userName", name + "_" + id.substring(0, 6));
            }
        }
        db.write("token", UUID.randomUUID().toString().replace("-", ""));
        db.write("tokenSecret", UUID.randomUUID().toString().replace("-", ""));
        final HashMap<String, Object> result = new HashMap<>();
        result.put("id", db.getUserId());
        result.put("nickname", db.getUserName());
        deliver(() -> {
            if (listener != null) {
                listener.onComplete(Platform.this, ACTION_AUTHORIZING, result);
            }
        });
    }

    /** Signs the account out: the token goes, the account stays. */
    public void removeAccount() {
        db.remove("token");
        db.remove("tokenSecret");
    }

    public void share(ShareParams params) {
        synchronized (SHARED) {
            SHARED.add(params);
        }
        final HashMap<String, Object> result = new HashMap<>();
        deliver(() -> {
            if (listener != null) {
                listener.onComplete(Platform.this, ACTION_SHARE, result);
            }
        });
    }

    /** What was shared so far, oldest first. */
    public static List<ShareParams> getSharedParams() {
        synchronized (SHARED) {
            return new ArrayList<>(SHARED);
        }
    }

    private void deliver(Runnable callback) {
        mainHandler.post(callback);
    }

    /** The content of one share, as named fields. */
    public static class ShareParams {
        private final Map<String, Object> params = new LinkedHashMap<>();

        public ShareParams() {
        }

        public void set(String key, Object value) {
            params.put(key, value);
        }

        public Object get(String key) {
            return params.get(key);
        }

        public void setShareType(int shareType) {
            set("shareType", shareType);
        }

        public int getShareType() {
            Object type = get("shareType");
            return type == null ? SHARE_TEXT : (Integer) type;
        }

        public void setTitle(String title) {
            set("title", title);
        }

        public String getTitle() {
            return (String) get("title");
        }

        public void setTitleUrl(String titleUrl) {
            set("titleUrl", titleUrl);
        }

        public void setText(String text) {
            set("text", text);
        }

        public String getText() {
            return (String) get("text");
        }

        public void setImagePath(String imagePath) {
            set("imagePath", imagePath);
        }

        public void setImageUrl(String imageUrl) {
            set("imageUrl", imageUrl);
        }

        public void setUrl(String url) {
            set("url", url);
        }

        public String getUrl() {
            return (String) get("url");
        }

        public void setSite(String site) {
            set("site", site);
        }

        public void setSiteUrl(String siteUrl) {
            set("siteUrl", siteUrl);
        }

        @Override
        public String toString() {
            return params.toString();
        }
    }
}
