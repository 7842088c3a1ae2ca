package cn.ixletro.plus;

import android.content.Context;

import java.io.File;

/**
 * Holds the application context and the app's storage folders. Call {@link #init(Context)} once
 * from the Application before anything else asks for the context or a path.
 */
public class Joy {

    private static Joy instance;

    private final Context context;
    private boolean debug = true;

    private Joy(Context context) {
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public static Joy init(Context context) {
        instance = new Joy(context);
        return instance;
    }

    public static Joy getInstance() {
        return instance;
    }

    public Joy setDebug(boolean debug) {
        this.debug = debug;
        return this;
    }

    public static boolean isDebug() {
        return instance == null || instance.debug;
    }

    public static Context getContext() {
        return instance == null ? null : instance.context;
    }

    /**
     * Folder of the disk cache (DiskLruCache), in the app's external cache dir when there is one.
     */
    public static String getCachePath() {
        File dir = instance.context.getExternalCacheDir();
        if (dir == null) {
            dir = instance.context.getCacheDir();
        }
        return makeDir(new File(dir, "data")).getAbsolutePath();
    }

    /**
     * Folder for images (pictures taken, screenshots, Glide's disk cache); ends with "/".
     */
    public static String getImgPath() {
        return makeDir(new File(getFilesDir(), "images")).getAbsolutePath() + File.separator;
    }

    /**
     * Folder for downloads (the update apk); ends with "/".
     */
    public static String getDownloadPath() {
        return makeDir(new File(getFilesDir(), "download")).getAbsolutePath() + File.separator;
    }

    private static File getFilesDir() {
        File dir = instance.context.getExternalFilesDir(null);
        if (dir == null) {
            dir = instance.context.getFilesDir();
        }
        return dir;
    }

    private static File makeDir(File dir) {
        if (!dir.exists()) {
            dir.mkdirs();
        }
        return dir;
    }
}
