/*
 * Carries a task kind and its payload through the client service's queue.
 */
package com.zalteto.libs.wlanhotspot.glass;

public class GlassTask {
    public static final int TASK_SYNC = 1;
    public static final int TASK_FINISH = 2;
    public int type;
    public Object obj;

    public GlassTask(int type, Object obj) {
        this.type = type;
        this.obj = obj;
    }

    /**
     * Equality compares only type, so the queue's contains() treats any two sync tasks as the same
     * whatever their payload.
     */
    @Override
    public boolean equals(Object o) {
        return o instanceof GlassTask
                && ((GlassTask) o).type == type;
    }
}
