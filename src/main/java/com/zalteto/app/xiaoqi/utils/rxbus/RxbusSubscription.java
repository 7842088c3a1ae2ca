/*
 * Wraps a subscriber so RxBus's map keys compare by object identity, ignoring any equals the
 * subscriber defines.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

class RxbusSubscription {
    private Object subscriber;
    RxbusSubscription(Object subscriber) {
        this.subscriber = subscriber;
    }

    @Override
    public boolean equals(Object o) {
        boolean result= false;
        if (o instanceof RxbusSubscription){
            RxbusSubscription comparator = (RxbusSubscription) o;
            if (this.subscriber == comparator.subscriber){
                result=true;
            }
        }
        return result;
    }

    @Override
    public int hashCode() {
        // Identical subscribers give identical hash codes, so this stays consistent with the
        // identity equals above.
        return subscriber.hashCode();
    }
}
