/*
 * Marks methods for RxBus.register(); runtime retention lets reflection read the scheduler name
 * and tag at registration.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

import java.lang.annotation.ElementType;
import java.lang.annotation.Retention;
import java.lang.annotation.RetentionPolicy;
import java.lang.annotation.Target;

@Target(ElementType.METHOD)
@Retention(RetentionPolicy.RUNTIME)
public @interface RxBusReact {
    String observeOn() default "immediate";
    String tag() default "_DEFAULT";
}
