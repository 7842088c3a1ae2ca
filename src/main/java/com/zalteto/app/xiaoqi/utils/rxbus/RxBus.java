/*
 * Process-wide event bus on RxJava 1 with two streams: plain posts reach only current subscribers,
 * while sticky posts also replay the latest one to later subscribers. register() scans an object's
 * own methods for @RxBusReact. It subscribes each one to the merged stream, filtered on event
 * class and tag, and invokes the method by reflection. unregister() cancels all of that object's
 * subscriptions at once.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

import android.support.v4.util.ArrayMap;

import java.lang.reflect.Method;
import java.lang.reflect.Modifier;

import rx.Observable;
import rx.Scheduler;
import rx.Subscription;
import rx.functions.Action1;
import rx.functions.Func1;
import rx.schedulers.Schedulers;
import rx.subjects.PublishSubject;
import rx.subjects.ReplaySubject;
import rx.subjects.SerializedSubject;
import rx.subscriptions.CompositeSubscription;

public class RxBus {
    private SerializedSubject<RxBusEvent,RxBusEvent> publishSubject = new SerializedSubject<>(PublishSubject.create());
    /**
     * The replay buffer of size one is shared by all event types and tags, so a postSticky of any
     * event replaces the one a new subscriber would receive.
     */
    private SerializedSubject<RxBusEvent,RxBusEvent> replaySubject = new SerializedSubject<>(ReplaySubject.createWithSize(1));
    private ArrayMap<RxbusSubscription,CompositeSubscription> subscriptions = new ArrayMap<>();
    /**
     * volatile makes the double-checked locking in getInstance() publish a fully built instance to
     * other threads.
     */
    private static volatile RxBus instance ;
    private RxBus() {
    }
    public static RxBus getInstance(){
        if (instance==null){
            synchronized (RxBus.class){
                if (instance==null){
                    instance = new RxBus();
                }
            }
        }
        return instance;
    }
    public void post(Object event,String tag){
        if (publishSubject!=null){
            publishSubject.onNext(new RxBusEvent(event,tag));
        }
    }

    public void postSticky(Object event,String tag){
        if (replaySubject!=null)
            replaySubject.onNext(new RxBusEvent(event,tag));

    }

    public Observable<RxBusEvent> getObservable(){
        return publishSubject.asObservable().mergeWith(replaySubject.asObservable());
    }



    public void register(Object object){
        CompositeSubscription compositeSubscription = new CompositeSubscription();
        // getDeclaredMethods covers only the class itself, so annotated methods inherited from a
        // superclass are not registered.
        for(Method method :object.getClass().getDeclaredMethods()){
            int modifiers  = method.getModifiers();
            RxBusReact annotation = method.getAnnotation(RxBusReact.class);
            // 0x40 is the bridge flag, 0x1000 the synthetic flag
            if (annotation!=null&&(modifiers & Modifier.PUBLIC)!=0&&(
                    (modifiers & (Modifier.ABSTRACT
                            | Modifier.STATIC | 0x40 | 0x1000))==0)){
                String tag = annotation.tag();
                // The observeOn value must be a name registered in RxBusScheduler.
                Scheduler observeScheduler = RxBusScheduler.getScheduler(annotation.observeOn());
                final Class<?>[] params = method.getParameterTypes();

                Subscription subscription = getObservable()
                        .subscribeOn(Schedulers.newThread())
                        .filter(new Func1<RxBusEvent, Boolean>() {
                            @Override
                            public Boolean call(RxBusEvent rxBusType) {
                                // The event's runtime class must equal the first parameter type
                                // exactly, so a subclass instance does not match. Tags compare
                                // with equals: with the default tag, post(user, "_DEFAULT")
                                // matches but post(user, "login") does not. A method tagged
                                // "_IGNORE" accepts any tag, null included.
                                return params[0].equals(rxBusType.getEvent().getClass())&&(tag.equals(rxBusType.getTag())||tag.equals("_IGNORE"));
                            }
                        })
                        .observeOn(observeScheduler)
                        .subscribe(new Action1<RxBusEvent>() {
                            @Override
                            public void call(RxBusEvent rxBusType) {
                                try{
                                    // With one parameter the method receives the event, and with
                                    // two it receives the event and its tag; methods with more
                                    // parameters are subscribed but never invoked.
                                    switch (params.length){
                                        case 0:
                                            break;
                                        case 1:
                                            method.invoke(object,rxBusType.getEvent());
                                            break;
                                        case 2:
                                            method.invoke(object,rxBusType.getEvent(),rxBusType.getTag());
                                            break;
                                    }
                                }catch (Exception e){
                                    e.printStackTrace();
                                }

                            }
                        }, new Action1<Throwable>() {
                            @Override
                            public void call(Throwable throwable) {
                                throwable.printStackTrace();
                            }
                        });

                compositeSubscription.add(subscription);
            }

        }
        // Keys compare by identity, so registering the same object again replaces its entry, and
        // unregister() then cancels only the latest set.
        subscriptions.put(new RxbusSubscription(object),compositeSubscription);
    }

    public void unregister(Object object){
        // A fresh wrapper finds the stored entry because wrapper equality is identity of the
        // wrapped object; an object that was never registered finds nothing, and the call changes
        // nothing.
        RxbusSubscription key = new RxbusSubscription(object);
        CompositeSubscription compositeSubscription =subscriptions.get(key);
        if (compositeSubscription!=null&&!compositeSubscription.isUnsubscribed())
            compositeSubscription.unsubscribe();
        subscriptions.remove(key);
    }
}
