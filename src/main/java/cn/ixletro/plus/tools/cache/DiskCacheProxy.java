/*
 * Stores objects as JSON in a size-bounded DiskLruCache and reads them back, optionally refusing
 * entries older than a chosen span. Each entry's single value stream holds an 8-byte write
 * timestamp followed by the Jackson-serialized object, and string keys are MD5-hashed before they
 * reach the cache. The cache is opened lazily by getCache and reopened whenever it is found
 * closed. put, get2 and get3 are synchronized on the proxy, so callers sharing one instance are
 * served one at a time. get2 reads the timestamp first and deserializes only when OverTime says
 * the entry has not expired.
 */
package cn.ixletro.plus.tools.cache;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.DeviceHelper;
import cn.ixletro.plus.tools.encode.MD5;
import cn.ixletro.plus.tools.http.Json;

import com.jakewharton.disklrucache.DiskLruCache;

import java.io.DataInputStream;
import java.io.DataOutputStream;
import java.io.File;
import java.io.IOException;
import java.util.concurrent.Executor;
import java.util.concurrent.Executors;

import org.codehaus.jackson.map.type.TypeFactory;
import org.codehaus.jackson.type.JavaType;

/**
 * 磁盘缓存助手
 */

public class DiskCacheProxy {
    private static final String TAG = DiskCacheProxy.class.getName();
    private String cachePath;
    /**
     * Passed to DiskLruCache.open as the app version; opening with a different value makes the
     * library discard the existing entries.
     */
    private int versionCode;
    private DiskLruCache diskCache;
    private Executor executor;
    /**
     * Taken from the shared Json mapper, so types built in get3 come from the same mapper that
     * later reads the data.
     */
    private TypeFactory typeFactory;

    private static DiskCacheProxy instance;

    /**
     * One proxy per process, so every caller shares one opened cache, its journal and its lock.
     */
    public synchronized static DiskCacheProxy getInstance() {
        if (instance == null) {
            instance = new DiskCacheProxy();
        }
        return instance;
    }

    public DiskCacheProxy() {
        this(Joy.getCachePath());
    }

    public DiskCacheProxy(String cachePath) {
        this(cachePath, DeviceHelper.getVersionCode());
    }

    public DiskCacheProxy(String cachePath, int appVersionCode) {
        this.cachePath = cachePath;
        this.versionCode = appVersionCode;
        this.executor = Executors.newScheduledThreadPool(1);
        this.typeFactory = Json.getInstance().getMapper().getTypeFactory();
    }

    /**
     * Runs on every getCache call, so a closed cache is reopened before use. It returns true even
     * when open throws; callers detect that failure through a null diskCache instead.
     */
    private synchronized boolean openCache() {
        if (diskCache == null || diskCache.isClosed()) {
            File cacheDir = new File(cachePath);
            if (!cacheDir.exists()) {
                if (cacheDir.mkdirs()) {
                    Logs.logDebug("cachePath not exist, create success!!! \n" + cachePath);
                }
            }
            try {
                // Opens with one value per entry (index 0 holds timestamp plus JSON) and a 30 MB
                // limit (1024 * 1024 * 30 = 31,457,280 bytes), beyond which least recently used
                // entries are evicted.
                diskCache = DiskLruCache.open(cacheDir, versionCode, 1, 1024 * 1024 * 30);
                Logs.logDebug("DiskCacheProxy open success!!!  version is " + versionCode);
            } catch (IOException e) {
                e.printStackTrace();
            }
        }
        return true;
    }

    private DiskLruCache getCache() {
        openCache();
        return diskCache;
    }

    /**
     * 把对象转成json存到磁盘供以后使用
     *
     * @param cacheKey    缓存的key
     * @param cacheObject 要转换为json的对象
     */
    public synchronized <T> boolean put(String cacheKey, T cacheObject) {
        boolean putSuccess = false;
        DiskLruCache cache = getCache();
        DiskLruCache.Editor editor = null;
        if (cache != null) {
            try {
                // DiskLruCache accepts only short keys from a restricted character set, so hashing
                // turns any string key into a valid one.
                editor = cache.edit(MD5.encode(cacheKey));
                DataOutputStream out = new DataOutputStream(editor.newOutputStream(0));
                // The timestamp is written before the JSON so get2 can read it with readLong and
                // judge expiry without parsing the object.
                out.writeLong(System.currentTimeMillis());
                Json.getInstance().getMapper().writeValue(out, cacheObject);
                editor.commit();
                // Flushing writes the journal now, so the committed entry is recorded even if the
                // process ends soon after.
                cache.flush();
                putSuccess = true;
            } catch (IOException e) {
                e.printStackTrace();
                try {
                    // Aborting releases the edit on this key so a later put can edit it again.
                    if (editor != null)
                        editor.abort();
                } catch (IOException e2) {
                    e2.printStackTrace();
                }
            }
        }
        return putSuccess;
    }

    /**
     * 读取缓存并反序列化，永不过期
     *
     * @param key   要读取临时文件的key
     * @param clazz 要转换为的对象class
     * @return 转换后的对象
     */
    public synchronized <T> T get3(String key, Class<T> clazz) {
        return get2(key, typeFactory.constructType(clazz), OverTime.Never);
    }

    /**
     * 读取缓存并反序列化
     *
     * @param key      要读取的key
     * @param javaType 要转换为的对象类型
     *                 TypeFactory.constructType(clazz) or TypeFactory.constructParametricType(clazz,classOf[runtime type])
     * @param overTime 指定单位时间内有效，否则删除本地保存的过期的结果
     * @return 转换后的对象
     */
    public synchronized <T> T get2(final String key, final JavaType javaType, final OverTime overTime) {
        // Yields null when the cache can't be opened, the key is absent, the entry has expired, or
        // reading or parsing throws. Example with OverTime.Hour: an entry saved at 0 ms and read
        // at 3,700,000 ms gives 3,600,000 + 0 - 3,700,000 < 0, so it counts as expired.
        DiskLruCache cache = getCache();
        T result = null;
        if (cache == null) {
            result = null;
        } else {
            DiskLruCache.Snapshot snapShot = null;
            try {
                String keyMd5 = MD5.encode(key);
                snapShot = cache.get(keyMd5);
                if (snapShot == null) {
                    return null;
                }
                DataInputStream in = new DataInputStream(snapShot.getInputStream(0));
                long saveTime = in.readLong();
                Logs.logErrorWithTag(TAG, "get()  saveTime is " + saveTime + " and is over ? " + overTime.isExpired(saveTime));
                if (!overTime.isExpired(saveTime)) {
                    result = Json.getInstance().getMapper().readValue(in, javaType);
                } else {
                    remove(key);
                }
            } catch (Exception e) {
                e.printStackTrace();
            } finally {
                // Closed in finally so the entry's input stream is released on every path,
                // including parse failures.
                if (snapShot != null) {
                    snapShot.close();
                }
            }
        }
        return result;
    }

    public synchronized <T> T remove(final String key) {
        return null;
    }

    /**
     * Each constant's duration is its validity span in milliseconds; Never stores -1, but
     * isExpired handles it by identity and never uses that value.
     */
    public enum OverTime {
        /**
         * 永远不过期
         */
        Never(-1),
        /**
         * 一小时
         */
        Hour(1000 * 60 * 60),
        /**
         * 一天
         */
        Day(1000 * 60 * 60 * 24),
        /**
         * 一周
         */
        Week(1000 * 60 * 60 * 24 * 7),
        /**
         * 一个月
         */
        Month(1000L * 60 * 60 * 24 * 30);

        /**
         * Month's L suffix keeps the product in long arithmetic: 2,592,000,000 ms exceeds
         * Integer.MAX_VALUE (2,147,483,647), while Week's 604,800,000 still fits in int.
         */
        long duration;

        OverTime(long overTime) {
            this.duration = overTime;
        }

        /**
         * 与当前时间相比是否过期
         *
         * @param timstamp 要比较的时间戳 毫秒制
         * @return 过期非过期
         */
        public boolean isExpired(long timstamp) {
            // Expired once saveTime + duration is earlier than now; an age exactly equal to
            // duration still counts as valid.
            return this == OverTime.Never ? false : (getDuration() + timstamp - System.currentTimeMillis()) < 0;
        }

        public long getDuration() {
            return duration;
        }
    }
}
