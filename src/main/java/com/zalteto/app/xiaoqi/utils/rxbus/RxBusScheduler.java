/*
 * Maps the scheduler names accepted by RxBusReact.observeOn to RxJava and RxAndroid schedulers,
 * filled once in a static block when the class loads.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

import android.support.v4.util.ArrayMap;

import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;

import rx.Scheduler;
import rx.android.schedulers.AndroidSchedulers;
import rx.schedulers.Schedulers;

public class RxBusScheduler {
    private static ArrayMap<String,Scheduler> schedulers = new ArrayMap<>();
    static{
        schedulers.put("newThread", Schedulers.newThread());
        schedulers.put("computation",Schedulers.computation());
        schedulers.put("immediate",Schedulers.immediate());
        schedulers.put("io",Schedulers.io());
        schedulers.put("test",Schedulers.test());
        schedulers.put("trampoline",Schedulers.trampoline());
        schedulers.put("main_thread", AndroidSchedulers.mainThread());
    }
    public static Scheduler getScheduler(String key){
        // Lookup is exact and case-sensitive, so a name not put above, such as "mainThread",
        // returns null.
        return schedulers.get(key);
    }

    @Retention(RetentionPolicy.SOURCE)
    public @interface Theme {}
}
