/*
 * Pairs a posted object with its tag; RxBus filters on both and passes them to annotated
 * subscriber methods.
 */
package com.zalteto.app.xiaoqi.utils.rxbus;

class RxBusEvent {
    private String tag;
    private Object event;

    public RxBusEvent(Object event,String tag) {
        this.tag = tag;
        this.event = event;
    }

    public String getTag() {
        return tag;
    }

    public Object getEvent() {
        return event;
    }
}
