package com.zalteto.app.xiaoqi.glass;

import android.app.Activity;
import android.app.Application;
import android.app.Dialog;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.zalteto.stub.glasses.StandInGlasses;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.util.ReflectionHelpers;

import java.time.Duration;
import java.util.Map;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part for the glass tests, as a phone does it: the stand-in glasses in range, the
 * glass service created once, bound by the app's manager and started by the app's intents, and a
 * clock that runs the main looper while the app's and the glasses' threads run on their own.
 * Its static helpers (view search, until-with-timeout) serve the other glass tests too.
 */
public class GlassHost {
    /** A test's clock: lets ms pass. */
    public interface Clock<E extends Exception> {
        void pass(long ms) throws E;
    }

    final Application app = RuntimeEnvironment.getApplication();
    final StandInGlasses glasses;
    GlassBluetoothService service;
    private int startId;

    /**
     * The glasses come first: the service the app's manager binds (created on the first turn of
     * the main looper) asks for their profiles when it is created.
     */
    GlassHost() {
        shadowOf(app).grantPermissions("com.zalteto.permission.Bluetooth", "com.zalteto.permission.WLAN");
        glasses = StandInGlasses.start(app);
        pass(100);
        service = (GlassBluetoothService) boundService(GlassBluetoothService.class);
        // the service's first auto-reconnect check (1 s after it starts) is over before the user acts
        pass(1500);
    }

    /** The instance bindService created (Robolectric's real bound services), which startService reaches too. */
    private Service boundService(Class<? extends Service> type) {
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object bound = ReflectionHelpers.getField(instrumentation, "realBoundServices");
        Map<ComponentName, ?> records = ReflectionHelpers.getField(bound, "records");
        Object record = records.get(new ComponentName(app, type));
        if (record == null) {
            throw new AssertionError(type.getSimpleName() + " is not bound");
        }
        return ReflectionHelpers.getField(record, "service");
    }

    RemoteGlassConnectManager manager() {
        return RemoteGlassConnectManager.getInstance();
    }

    /** Lets ms pass on the main looper's clock and in real time. */
    void pass(long ms) {
        for (long done = 0; done < ms; done += 20) {
            step();
        }
    }

    /** Lets time pass until the condition holds; false when it still does not after timeoutMs. */
    boolean until(BooleanSupplier condition, long timeoutMs) {
        return until(condition, timeoutMs, 20, ms -> step());
    }

    /**
     * Lets time pass on the given clock, stepMs at a time, until the condition holds; false when it
     * still does not after timeoutMs.
     */
    public static <E extends Exception> boolean until(BooleanSupplier condition, long timeoutMs, long stepMs,
                                                      Clock<E> clock) throws E {
        for (long done = 0; done < timeoutMs; done += stepMs) {
            if (condition.getAsBoolean()) {
                return true;
            }
            clock.pass(stepMs);
        }
        return condition.getAsBoolean();
    }

    private void step() {
        try {
            Thread.sleep(20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        }
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
        Intent started;
        while (service != null && (started = shadowOf(app).getNextStartedService()) != null) {
            if (started.getComponent() != null
                    && GlassBluetoothService.class.getName().equals(started.getComponent().getClassName())) {
                service.onStartCommand(started, 0, ++startId);
            }
        }
    }

    /** Connects the glasses through the app's manager, as the connect screen does. */
    void connect() {
        manager().connectDevice(glasses.device());
        if (!until(() -> manager().isBluetoothConnected() && glasses.isLinked(), 15000)) {
            throw new AssertionError("the glasses did not connect");
        }
    }

    /** The device tab (a fragment of the main screen) on a plain activity. */
    <T extends Fragment> T showFragment(T fragment) {
        ActivityController<FragmentActivity> host = Robolectric.buildActivity(FragmentActivity.class).setup();
        host.get().getSupportFragmentManager().beginTransaction()
                .add(android.R.id.content, fragment).commitNow();
        pass(100);
        return fragment;
    }

    /** Clicks the view of the top dialog (else the activity) that shows this text. */
    public static void clickText(Activity activity, String text) {
        Dialog dialog = ShadowDialog.getLatestDialog();
        View root = dialog != null && dialog.isShowing()
                ? dialog.getWindow().getDecorView() : activity.getWindow().getDecorView();
        View view = findText(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows \"" + text + "\"");
        }
        view.performClick();
    }

    /** The first view (depth first) that matches, or null. */
    public static View findView(View view, Predicate<View> match) {
        if (match.test(view)) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = findView(((ViewGroup) view).getChildAt(i), match);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** The first shown TextView whose text is exactly this text, or null. */
    public static View findText(View view, String text) {
        return findView(view, v -> v instanceof TextView && text.contentEquals(((TextView) v).getText()) && v.isShown());
    }

    /** The first TextView (shown or not) whose text is this text in any case, or null. */
    public static View findTextAnyCase(View view, String text) {
        return findView(view, v -> v instanceof TextView && text.equalsIgnoreCase(((TextView) v).getText().toString()));
    }

    /** The first view (depth first) of this type, or null. */
    public static <T extends View> T find(View view, Class<T> type) {
        return type.cast(findView(view, type::isInstance));
    }

    void close() {
        glasses.stop();
        // the drop the phone's link thread reports is handled in this test, not the next
        until(() -> !manager().isBluetoothConnected(), 5000);
        service.onDestroy();
        pass(50);
    }
}
