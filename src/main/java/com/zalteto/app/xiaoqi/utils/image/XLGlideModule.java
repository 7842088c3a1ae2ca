/*
 * Configures Glide's disk cache to live in the Joy image directory, which it creates if missing,
 * with a limit of 50 * 1024 * 1024 = 52,428,800 bytes. registerComponents adds nothing.
 */
package com.zalteto.app.xiaoqi.utils.image;

import android.content.Context;

import cn.ixletro.plus.Joy;
import cn.ixletro.plus.Logs;

import com.bumptech.glide.Glide;
import com.bumptech.glide.GlideBuilder;
import com.bumptech.glide.load.engine.cache.DiskLruCacheFactory;
import com.bumptech.glide.module.GlideModule;

import java.io.File;

public class XLGlideModule implements com.bumptech.glide.module.GlideModule {
    @Override
    public void applyOptions(Context context, GlideBuilder builder) {

        Logs.logErrorWithTag("XLGlideModule", "applyOptions cachePath " + Joy.getImgPath());
        // The directory is made before the cache factory is set. mkdirs also creates missing
        // parent directories, and its result is not checked.
        File cacheImgFile = new File(Joy.getImgPath());
        if( !cacheImgFile.exists()  ){
            cacheImgFile.mkdirs();
        }

        //允许配置最大的图片缓存
        builder.setDiskCache( new   DiskLruCacheFactory(Joy.getImgPath(), 50 * 1024 * 1024) );

    }

    @Override
    public void registerComponents(Context context, Glide glide) {
    }
}
