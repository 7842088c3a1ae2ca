/*
 * Wraps DiskCacheProxy writes and reads in RxJava Observables that do the disk work on a new
 * thread at subscription and deliver results on the Android main thread. The Class and
 * TypeReference overloads of get turn their type into a Jackson JavaType through the shared Json
 * mapper and delegate to the JavaType get. The two-argument forms pass OverTime.Never. put hides
 * failures from its subscribers, while get reports a missing value as an error the subscriber has
 * to handle.
 */
package com.zalteto.app.xiaoqi.utils.cache;

import cn.ixletro.plus.Logs;
import cn.ixletro.plus.tools.cache.DiskCacheProxy;
import cn.ixletro.plus.tools.cache.DiskCacheProxy.OverTime;
import cn.ixletro.plus.tools.http.Json;

import java.io.IOException;

import org.codehaus.jackson.type.JavaType;
import org.codehaus.jackson.type.TypeReference;

import rx.Observable;
import rx.Subscriber;
import rx.android.schedulers.AndroidSchedulers;
import rx.functions.Func1;
import rx.schedulers.Schedulers;

public class RxDiskCache {
    /**
     * synchronized only covers building the Observable. The disk write runs later, on
     * subscription. A failed write raises an IOException that onErrorReturn turns into the same
     * "" value as a successful one, so callers need no error handler.
     */
    public synchronized static <T> Observable<Object> put(final String key,final T value){
        return Observable.create(new Observable.OnSubscribe<Object>() {
            @Override
            public void call(Subscriber<? super Object> subscriber) {
                if (DiskCacheProxy.getInstance().put(key,value)){
                    subscriber.onNext("");
                    subscriber.onCompleted();
                }else{
                    subscriber.onError(new IOException());
                }

            }
        }).subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread()).onErrorReturn(new Func1<Throwable, Object>() {
            @Override
            public Object call(Throwable throwable) {
                return "";
            }
        });
    }

    /**
     * Reads the key lazily on subscription through DiskCacheProxy.get2. A non-null value is
     * emitted once and then completes. A null result becomes onError with a NullPointerException,
     * so, unlike put, callers need an error handler or an operator such as onErrorReturn.
     */
    public synchronized static <T> Observable<T> get(final String key, final JavaType javaType, final OverTime overTime){

        Observable<T> result= Observable.create(new Observable.OnSubscribe<T>() {
            @Override
            public void call(Subscriber<? super T> subscriber) {
                T obj=DiskCacheProxy.getInstance().get2(key,javaType,overTime);
                if (obj != null) {
                    subscriber.onNext(obj);
                    subscriber.onCompleted();
                }else {
                    subscriber.onError(new NullPointerException());
                    // The log runs after onError has been sent and names the key, so a miss can be
                    // traced to its lookup.
                    Logs.logInfoWithTag("RxDiskCache",String.format("get %s from DiskCache null!!!",key));
                }
            }
        });

        // subscribeOn runs get2 on a fresh thread for every subscription, keeping disk access off
        // the caller's thread. observeOn then delivers onNext and onError on the main thread, so
        // subscribers can touch views directly.
        result=result.subscribeOn(Schedulers.newThread()).observeOn(AndroidSchedulers.mainThread());
        return result;
    }

    public synchronized static <T> Observable<T> get(final String key, final Class<T> tClass,final OverTime overTime){
        // Building the type from the same Json mapper lets the stored JSON be read back as tClass.
        JavaType javaType=Json.getInstance().getMapper().getTypeFactory().constructType(tClass);
        return get(key,javaType,overTime);
    }

    /**
     * A TypeReference keeps generic parameters, such as a List of some bean, that a plain Class
     * would lose.
     */
    public synchronized static <T> Observable<T> get(final String key, final TypeReference<T>tReference ,final OverTime overTime){
        JavaType javaType=Json.getInstance().getMapper().getTypeFactory().constructType(tReference);
        return get(key,javaType,overTime);
    }

    /**
     * Never is the default expiry for both short overloads, so these reads ignore the entry's age
     * as far as OverTime controls it.
     */
    public synchronized static <T> Observable<T> get(final String key, final Class<T> tClass){
        return get(key,tClass,OverTime.Never);
    }

    public synchronized static <T> Observable<T> get(final String key, final TypeReference<T>tReference){
        return get(key,tReference,OverTime.Never);
    }
}
