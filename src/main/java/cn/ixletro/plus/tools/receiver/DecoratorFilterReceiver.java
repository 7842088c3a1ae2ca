package cn.ixletro.plus.tools.receiver;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;

import cn.ixletro.plus.Logs;

import java.util.Iterator;

/**
 * Subclasses supply the filter. getIntentFilter is called up to four times per registration, so
 * every call must return a non-null filter.
 */
public abstract class DecoratorFilterReceiver extends BroadcastReceiver {

    Context context;

    @Override
    public void onReceive(Context context, Intent intent) {
        // Keeps the context given at registration; a broadcast's context is stored only if none is
        // set yet.
        if (this.context == null) {
            this.context = context;
        }
        Logs.logWarnWithTag("DecoratorFilterReceiver", "intent action " + intent.getAction());
    }

    public abstract IntentFilter getIntentFilter();

    public void register(Context context) {
        this.context = context;
        registerFilter();
    }

    void registerFilter() {

        // register sets context first, so this fails only if it was given null.
        if (context == null) {
            throw new NullPointerException("context cannot be null!!!");
        }

        if (getIntentFilter() == null) {
            throw new NullPointerException("IntentFilter cannot be null!!!");
        }


        Iterator<String> actionIterator = getIntentFilter().actionsIterator();

        while (actionIterator.hasNext()) {
            Logs.logWarnWithTag("DecoratorFilterReceiver", "action: " + actionIterator.next());
        }

        context.registerReceiver(this, getIntentFilter());
    }

    public void unregister() {
        // Unregistering before registration, or twice, throws. That is caught and printed here, so
        // unregister itself never throws.
        try {
            context.unregisterReceiver(this);
        }catch (Exception e) {
            e.printStackTrace();
        }
    }
}
