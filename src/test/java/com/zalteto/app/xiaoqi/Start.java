/*
 * Drives the app through a list of text steps inside one Robolectric test. The stack list plays
 * the phone's back stack, with its last controller as the screen on top, and the covered flag
 * marks another app over it. open, pop, closeFinished and back keep both in step with Android's
 * lifecycle calls. A screen started for a result is linked to its caller through forResult and
 * callers, and finish hands the result back. settle runs after each step and drains Robolectric's
 * queues of started activities and services until nothing changes. The stub server, the glasses
 * and other hooks are reached only by reflection through call.
 */
package com.zalteto.app.xiaoqi;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Dialog;
import android.app.Notification;
import android.app.NotificationManager;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.os.Environment;
import android.os.Looper;
import android.support.v4.view.ViewPager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.TextView;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.annotation.Config;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowInstrumentation;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.util.ReflectionHelpers;
import com.zalteto.stub.glasses.PhoneLocationManager;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.file.Files;
import java.nio.file.Paths;
import java.nio.file.StandardCopyOption;
import java.time.Duration;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.function.Predicate;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part of starting the app, as a phone does it: Robolectric creates the Application
 * from the manifest; this starts the API stub server and the stand-in glasses, points the app's
 * server setting at 127.0.0.1, launches the launcher activity, then runs the steps of the file
 * named by -Dsteps (README). After each step it does what the phone would: starts the activities
 * and services that the app started, returns activity results, and prints the screen on top.
 * A step that fails is reported and the run goes on; the run fails at its end.
 *
 * mvn -q test -Dtest=Start -Dsteps=FILE   (-Dstubs=none: start no stub server or glasses)
 */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
@Config(shadows = PhoneLocationManager.class)
public class Start {

    /** A view reference NAME:K (the K-th view with that id name) or NAME/K (the K-th child of NAME). */
    private static final Pattern INDEXED = Pattern.compile("(.+)([:/])(\\d+)");

    private Application app;
    /**
     * The back stack: index 0 is the oldest screen and the last entry is the one on top, which
     * top() returns. Screens below the top have been paused and stopped.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps a screen started with startActivityForResult to the request it answers. finish reads
     * and removes this entry together with the matching one in callers.
     */
    private final Map<Activity, ShadowActivity.IntentForResult> forResult = new HashMap<>();
    /**
     * Maps the started screen to the screen that asked for its result, which receives that result
     * when the started one finishes.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Holds one controller per service class name. It is created on the first start, reused by
     * later starts, and destroyed and removed when the app stops the service.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * What ApiServer.start returned, or null with -Dstubs=none or when that class is absent. It
     * and glasses are stopped in the finally block of start.
     */
    private Object server;
    private Object glasses;
    private String lastToast;
    /**
     * Start ids handed to onStartCommand. They are shared by all services and increased before
     * each use, so the first start gets 1.
     */
    private int startId;
    /**
     * Counts the steps that threw. Any count above zero fails the test after the last step.
     */
    private int failed;
    /** Another app (the home screen) covers the app's screens. */
    private boolean covered;

    @Test
    public void start() throws Exception {
        app = RuntimeEnvironment.getApplication();
        // installing the app grants what its manifest asks for (targetSdkVersion 22)
        String[] permissions = app.getPackageManager().getPackageInfo(app.getPackageName(), android.content.pm.PackageManager.GET_PERMISSIONS).requestedPermissions;
        // Granted before the launcher screen is created, so its permission checks already pass.
        if (permissions != null) shadowOf(app).grantPermissions(permissions);
        // frames (and so animations) follow the clock, which only `wait` moves on
        ShadowChoreographer.setPaused(true);
        if (!"none".equals(System.getProperty("stubs"))) {
            // A null target calls the static start method. Without that class, call prints a note
            // and returns null, and the app keeps its own server setting.
            server = call("com.zalteto.stub.server.ApiServer", "start", null, 0);
            if (server != null) {
                String url = (String) server.getClass().getMethod("baseUrl").invoke(server);
                String uploadUrl = (String) server.getClass().getMethod("uploadUrl").invoke(server);
                // commit writes at once, so the address is in place before launch creates the
                // first screen.
                app.getSharedPreferences("Server", Context.MODE_PRIVATE).edit().putString("base_url", url)
                        .putString("upload_url", uploadUrl).commit();
                System.out.println("API stub server: " + url + " (Qiniu upload host " + uploadUrl + ")");
            }
            // The glasses start after the server and are stopped before it in the finally block.
            glasses = call("com.zalteto.stub.glasses.StandInGlasses", "start", null, (Context) app);
        }
        launch();
        String steps = System.getProperty("steps");
        // Without a steps file, the run is a single show step.
        List<String> lines = steps == null || steps.isEmpty()
                ? Collections.singletonList("show") : Files.readAllLines(Paths.get(steps));
        try {
            for (String line : lines) {
                line = line.trim();
                // Blank lines and lines starting with # are skipped.
                if (line.isEmpty() || line.startsWith("#")) continue;
                System.out.println("> " + line);
                try {
                    step(line);
                // one frame passes, as after a touch (views re-enabled by a post run then)
                run(16);
                } catch (Exception | AssertionError e) {
                    // The failure is counted and the run goes on. settle and the screen report
                    // still follow a failed step.
                    failed++;
                    System.out.println("step failed: " + e);
                }
                settle();
                System.out.println("now: " + describeTop());
            }
            if (failed > 0) throw new AssertionError(failed + " step(s) failed");
        } finally {
            for (Object stub : new Object[]{glasses, server}) {
                if (stub != null) stub.getClass().getMethod("stop").invoke(stub);
            }
        }
    }

    private void launch() {
        Intent main = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        List<ResolveInfo> found = app.getPackageManager().queryIntentActivities(main, 0);
        // When the manifest resolves no launcher activity, the name falls back to SplashActivity
        // in the ui.activity package.
        String name = found.isEmpty() ? app.getPackageName() + ".ui.activity.SplashActivity" : found.get(0).activityInfo.name;
        open(main.setClassName(app, name).addFlags(Intent.FLAG_ACTIVITY_NEW_TASK));
        settle();
        System.out.println("now: " + describeTop());
    }

    private void step(String line) throws Exception {
        String[] w = line.split("\\s+");
        // The text after the second word, kept with its inner spaces, or empty when there are two
        // words or fewer. For example, "type name Ann Lee" gives w[1] "name" and rest "Ann Lee".
        String rest = w.length > 2 ? line.substring(line.indexOf(w[1]) + w[1].length()).trim() : "";
        switch (w[0]) {
            case "show": show(); break;
            // Everything after "tap " is the name, so a visible text with spaces can be tapped.
            case "tap": tap(line.substring(4).trim()); break;
            // The name "-" targets the first edit field of the dialog on top, instead of a view
            // found by id.
            case "type": editText(w[1].equals("-") ? topDialog().getWindow().getDecorView() : view(w[1])).setText(rest); break;
            case "item": item(view(w[1]), Integer.parseInt(w[2])); break;
            case "drag": drag(view(w[1]), Float.parseFloat(w[2])); break;
            case "menu": shadowOf(top()).clickMenuItem(id(w[1])); break;
            case "back": back(); break;
            case "wait": pass(Long.parseLong(w[1])); break;
            case "shot": shot(w[1]); break;
            case "notification": notification(w.length > 1 ? Integer.parseInt(w[1]) : null); break;
            case "network": network(); break;
            case "restart": restart(); break;
            // With exactly two words the push carries w[1]. Otherwise it carries the whole line
            // after "push ", spaces and all.
            case "push": call("com.tencent.android.tpush.XGPushManager", "deliverFromHost", null, (Context) app, rest.isEmpty() ? w[1] : line.substring(5)); break;
            case "location": location(Double.parseDouble(w[1]), Double.parseDouble(w[2])); break;
            case "put": put(w[1], w[2]); break;
            case "contact": call("com.zalteto.stub.glasses.StandInContacts", "add", null, (Context) app, w[1], w[2]); break;
            case "glassmedia": call("com.zalteto.stub.glasses.GlassesMedia", "addMedia", null, new File(w[1])); break;
            case "ride": call("com.zalteto.stub.glasses.StandInGlasses", "sendRide", glasses, Integer.parseInt(w[1]), floats(w, 2)); break;
            case "gps": call("com.zalteto.stub.glasses.StandInGlasses", "requestGps", glasses, Integer.parseInt(w[1])); break;
            // Words from index 1 up to the last two are joined into one string, and the last two
            // are passed as a string and a long. For example, "launcher Road Ride x 1200" sends
            // "Road Ride", "x" and 1200.
            case "launcher": call("com.zalteto.stub.glasses.StandInGlasses", "sendLauncherInfo", glasses,
                    String.join(" ", Arrays.copyOfRange(w, 1, w.length - 2)), w[w.length - 2], Long.parseLong(w[w.length - 1])); break;
            // An unknown step is printed but not counted as a failure.
            default: System.out.println("unknown step: " + line);
        }
    }

    // ---- what the phone does between steps

    /** Runs the main looper and follows what the app started until nothing new happens. */
    private void settle() {
        // Runs at most 50 rounds, ending early after a round in which no activity or service was
        // opened, started, stopped or closed.
        for (int round = 0; round < 50; round++) {
            run(0);
            // The non-short-circuit | makes all three run in every round, even when an earlier one
            // already reported a change.
            boolean changed = followActivities() | followServices() | closeFinished();
            String toast = ShadowToast.getTextOfLatestToast();
            if (toast != null && !toast.equals(lastToast)) {
                System.out.println("toast: " + toast);
                lastToast = toast;
                // Clearing Robolectric's toast record means each toast is printed once, and a
                // later toast with the same text is printed again.
                ShadowToast.reset();
                lastToast = null;
            }
            if (!changed) break;
        }
        // the app is in the foreground while one of its screens shows
        ActivityManager.RunningAppProcessInfo process = new ActivityManager.RunningAppProcessInfo(app.getPackageName(), android.os.Process.myPid(), null);
        // The process reports background importance when no screen is on the stack or the screen
        // is covered by another app, and foreground otherwise, as ActivityManager will give it to
        // the app.
        process.importance = stack.isEmpty() || covered ? ActivityManager.RunningAppProcessInfo.IMPORTANCE_BACKGROUND
                : ActivityManager.RunningAppProcessInfo.IMPORTANCE_FOREGROUND;
        shadowOf((ActivityManager) app.getSystemService(Context.ACTIVITY_SERVICE)).setProcesses(Collections.singletonList(process));
    }

    private boolean followActivities() {
        boolean changed = false;
        ShadowActivity.IntentForResult pendingResult = null;
        // The caller is the screen on top before any new start is opened. At most one result
        // request is taken from it per round.
        Activity caller = stack.isEmpty() ? null : top();
        if (caller != null) pendingResult = shadowOf(caller).getNextStartedActivityForResult();
        // the newest start comes first: the phone opens them in the order they were started
        List<Intent> intents = new ArrayList<>();
        Intent next;
        while ((next = shadowOf(app).getNextStartedActivity()) != null) intents.add(0, next);
        for (Intent intent : intents) {
            Activity started = open(intent);
            // The started screen is linked to the request only if that request asked for a result
            // (requestCode 0 or more) and its intent matches this one by filterEquals, which
            // ignores extras.
            if (started != null && pendingResult != null && pendingResult.requestCode >= 0 && pendingResult.intent.filterEquals(intent)) {
                forResult.put(started, pendingResult);
                callers.put(started, caller);
            }
            changed = true;
        }
        return changed;
    }

    /**
     * Returns the screen now on top for the intent, whether new or reused. Returns null when the
     * intent leaves the app or names a class that does not exist.
     */
    private Activity open(Intent intent) {
        ComponentName component = intent.getComponent();
        if (component == null) {
            // An implicit intent is resolved through the manifest. One that resolves to nothing,
            // or to another package, covers the app instead of opening a screen.
            ResolveInfo info = app.getPackageManager().resolveActivity(intent, 0);
            if (info == null || !app.getPackageName().equals(info.activityInfo.packageName)) {
                System.out.println("intent for another app: " + intent);
                // the other app (or the home screen) covers ours
                if (!stack.isEmpty() && !covered && !top().isFinishing()) stack.get(stack.size() - 1).pause().stop();
                covered = true;
                return null;
            }
            component = new ComponentName(info.activityInfo.packageName, info.activityInfo.name);
        }
        try {
            Class<? extends Activity> cls = Class.forName(component.getClassName()).asSubclass(Activity.class);
            int flags = intent.getFlags();
            // CLEAR_TASK destroys the whole stack before the new screen is built.
            if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TASK) != 0) {
                while (!stack.isEmpty()) pop();
            } else if ((flags & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0 || isSingleTask(component)) {
                // Searches from the top down and keeps the first live instance of the same class.
                // Every screen above it is popped, and it gets the intent through onNewIntent,
                // then restart and resume. When none is found, a new instance is built further on.
                for (int i = stack.size() - 1; i >= 0; i--) {
                    if (stack.get(i).get().getClass() == cls && !stack.get(i).get().isFinishing()) {
                        while (stack.size() > i + 1) pop();
                        ActivityController<? extends Activity> existing = stack.get(i);
                        existing.newIntent(intent).restart().resume();
                        return existing.get();
                    }
                }
            }
            // The screen underneath is paused and stopped unless another app already covered it,
            // in which case it was stopped then, or it is finishing.
            if (!stack.isEmpty() && !covered) {
                ActivityController<? extends Activity> below = stack.get(stack.size() - 1);
                if (!below.get().isFinishing()) below.pause().stop();
            }
            covered = false;
            // setup takes the new screen through create, start, post-create and resume, and makes
            // it visible.
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(cls, intent).setup();
            stack.add(controller);
            return controller.get();
        } catch (ClassNotFoundException e) {
            System.out.println("no such activity: " + component.getClassName());
            return null;
        }
    }

    /**
     * Any lookup failure counts as a standard launch mode.
     */
    private boolean isSingleTask(ComponentName component) {
        try {
            return app.getPackageManager().getActivityInfo(component, 0).launchMode == android.content.pm.ActivityInfo.LAUNCH_SINGLE_TASK;
        } catch (Exception e) {
            return false;
        }
    }

    private boolean closeFinished() {
        boolean changed = false;
        // Walks from the top down, so removing entry i leaves the indices of the lower entries
        // still to visit unchanged.
        for (int i = stack.size() - 1; i >= 0; i--) {
            Activity activity = stack.get(i).get();
            if (!activity.isFinishing() && !activity.isDestroyed()) continue;
            boolean wasTop = i == stack.size() - 1;
            ActivityController<? extends Activity> controller = stack.remove(i);
            finish(controller);
            // The screen below comes back only when the removed one was on top. For example, with
            // A and B where B finishes, B is destroyed and A gets restart and resume.
            if (wasTop && !stack.isEmpty()) stack.get(stack.size() - 1).restart().resume();
            changed = true;
        }
        return changed;
    }

    private void pop() {
        // The screen below is not resumed here. open and restart bring up the next screen
        // themselves.
        finish(stack.remove(stack.size() - 1));
    }

    private void finish(ActivityController<? extends Activity> controller) {
        Activity activity = controller.get();
        // an activity below the top was paused and stopped already: it only goes to onDestroy
        if (!activity.isDestroyed()) (activity.isResumed() ? controller.pause().stop() : controller).destroy();
        ShadowActivity.IntentForResult request = forResult.remove(activity);
        Activity caller = callers.remove(activity);
        // The result goes back only to a caller that is still alive, with the code and intent the
        // finished screen set.
        if (request != null && caller != null && !caller.isDestroyed()) {
            shadowOf(caller).receiveResult(request.intent, shadowOf(activity).getResultCode(), shadowOf(activity).getResultIntent());
        }
    }

    private boolean followServices() {
        boolean changed = false;
        Intent intent;
        // Drains every start request. A start without a component is resolved through the
        // manifest, and it is skipped with a note when nothing matches.
        while ((intent = shadowOf(app).getNextStartedService()) != null) {
            ComponentName component = intent.getComponent();
            if (component == null) {
                ResolveInfo info = app.getPackageManager().resolveService(intent, 0);
                if (info == null) {
                    System.out.println("no service for " + intent);
                    continue;
                }
                component = new ComponentName(info.serviceInfo.packageName, info.serviceInfo.name);
            }
            // Checked first, so a service the app bound to does not get a second instance.
            Service bound = boundService(component);
            if (bound != null) {
                // a bound service is running already: the start reaches that instance
                bound.onStartCommand(intent, 0, ++startId);
                changed = true;
                continue;
            }
            try {
                // Later starts of the same class reuse the created controller, so onCreate runs
                // once and onStartCommand runs once per start.
                ServiceController<? extends Service> controller = services.get(component.getClassName());
                if (controller == null) {
                    controller = Robolectric.buildService(Class.forName(component.getClassName()).asSubclass(Service.class), intent).create();
                    services.put(component.getClassName(), controller);
                }
                controller.withIntent(intent).startCommand(0, ++startId);
                System.out.println("service started: " + component.getShortClassName());
                changed = true;
            } catch (ClassNotFoundException e) {
                System.out.println("no such service: " + component.getClassName());
            }
        }
        while ((intent = shadowOf(app).getNextStoppedService()) != null) {
            // Only services this class created are destroyed. A stop of a bound-only service, or
            // of an intent with no component, is ignored.
            ServiceController<? extends Service> controller = intent.getComponent() == null ? null : services.remove(intent.getComponent().getClassName());
            if (controller != null) {
                controller.destroy();
                changed = true;
            }
        }
        return changed;
    }

    /** The instance that bindService made (Robolectric's real bound services), or null. */
    private static Service boundService(ComponentName component) {
        // Reaches into ShadowInstrumentation's private bound-service records by field name. A
        // component without a record gives null.
        Object instrumentation = Shadow.extract(ShadowInstrumentation.getInstrumentation());
        Object bound = ReflectionHelpers.getField(instrumentation, "realBoundServices");
        Map<ComponentName, ?> records = ReflectionHelpers.getField(bound, "records");
        Object record = records.get(component);
        return record == null ? null : (Service) ReflectionHelpers.getField(record, "service");
    }

    /**
     * Runs the main looper over ms of its clock as a phone does: each task in turn, at its time.
     * Time also moves while tasks run (a millisecond for every ten), so one that posts itself again
     * at once until its scroller is done (a pull-to-refresh header going back) comes to an end.
     */
    private static void run(long ms) {
        org.robolectric.shadows.ShadowLooper looper = shadowOf(Looper.getMainLooper());
        long end = android.os.SystemClock.uptimeMillis() + ms;
        // ran counts the tasks run so far, and every tenth one moves the clock 1 ms. So 25 tasks
        // move it 2 ms.
        for (int ran = 1; ; ran++) {
            Duration next = looper.getNextScheduledTaskTime();
            // Stops when nothing is due now and the next task is either absent (a zero time) or
            // later than end.
            if (looper.isIdle() && (next.isZero() || next.toMillis() > end)) break;
            looper.runOneTask();
            if (ran % 10 == 0) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(1));
        }
        long now = android.os.SystemClock.uptimeMillis();
        // The clock then moves up to end even if no task was due, so it always ends at least ms
        // later. For example, after 25 quick tasks in run(16) it has moved 2 ms and is moved the
        // other 14.
        if (now < end) org.robolectric.shadows.ShadowSystemClock.advanceBy(Duration.ofMillis(end - now));
    }

    /** Lets MS milliseconds pass: the main looper's clock and the app's own threads both run. */
    private void pass(long ms) throws InterruptedException {
        // Works in slices of 50 ms. A real sleep gives background threads wall time, then the main
        // looper's clock moves the same amount and settle follows what they started. For example,
        // wait 120 runs slices at 0, 50 and 100, which is 150 ms in all.
        for (long done = 0; done < ms; done += 50) {
            Thread.sleep(50);
            run(50);
            settle();
        }
    }

    private void restart() {
        while (!stack.isEmpty()) pop();
        // Starts still pending would otherwise be opened by the next settle, on top of the fresh
        // launch.
        shadowOf(app).clearNextStartedActivities();
        launch();
    }

    // ---- steps

    private void back() {
        // Back while another app covers this one only brings the top screen back; no key event is
        // sent.
        if (covered) {
            // back from the other app returns to ours
            covered = false;
            stack.get(stack.size() - 1).restart().resume();
            return;
        }
        // the back key goes down and up through the window on top, as the phone sends it
        Dialog dialog = topDialog();
        for (int action : new int[]{android.view.KeyEvent.ACTION_DOWN, android.view.KeyEvent.ACTION_UP}) {
            android.view.KeyEvent key = new android.view.KeyEvent(action, android.view.KeyEvent.KEYCODE_BACK);
            // A showing dialog of the top screen gets the key instead of the screen itself.
            if (dialog != null) dialog.dispatchKeyEvent(key);
            else top().dispatchKeyEvent(key);
        }
    }

    /**
     * Clicks what a finger there would: the nearest clickable view at or above the view with that
     * id name, or else above the visible one that shows that text (a dialog's button, a tab label).
     */
    private void tap(String name) {
        Matcher indexed = INDEXED.matcher(name);
        // A name whose part before any :K or /K suffix is an id name is tapped by id. Any other
        // name is looked up as a visible text.
        if (app.getResources().getIdentifier(indexed.matches() ? indexed.group(1) : name, "id", app.getPackageName()) != 0) {
            clickable(view(name)).performClick();
            return;
        }
        Dialog dialog = topDialog();
        // When a dialog of the top screen shows, it is searched instead of the screen. No match
        // throws, and the step fails.
        View found = withText(laidOut(dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView()), name);
        if (found == null) throw new IllegalArgumentException("no view " + name + " on " + describeTop());
        clickable(found).performClick();
    }

    private static View clickable(View view) {
        // Walks up through the parents to the first clickable view. If no ancestor is clickable,
        // the view itself is clicked.
        for (View v = view; ; v = (View) v.getParent()) {
            if (v.isClickable()) return v;
            if (!(v.getParent() instanceof View)) return view;
        }
    }

    /** The view itself if it is an edit field, else the first edit field inside it. */
    private static EditText editText(View view) {
        // The search is depth-first and checks the view itself first, so the outermost, first edit
        // field wins.
        List<View> fields = views(view, v -> v instanceof EditText, new ArrayList<>());
        if (fields.isEmpty()) throw new IllegalArgumentException("no edit field");
        return (EditText) fields.get(0);
    }

    /**
     * A finger's swipe over the view: down at its centre, moves of dy pixels in all (negative is
     * up) with a frame between each, then up; the window it is in gets the events.
     */
    private void drag(View view, float dy) {
        Dialog dialog = topDialog();
        run(16);
        laidOut(view.getRootView());
        // the finger lands on the middle of the part of the view that is on the screen
        android.graphics.Rect shown = new android.graphics.Rect();
        view.getGlobalVisibleRect(shown);
        // Uses the centre of the visible part, so a view partly scrolled off is touched where it
        // shows.
        float x = shown.exactCenterX(), y = shown.exactCenterY();
        long down = android.os.SystemClock.uptimeMillis();
        int moves = 10;
        // Sends twelve events: one down, ten moves, and one up at the last move's place. Each is
        // offset by dy * min(i, 10) / 10, so dy = -300 puts move 3 at y - 90 and the up at y -
        // 300.
        for (int i = 0; i <= moves + 1; i++) {
            int action = i == 0 ? android.view.MotionEvent.ACTION_DOWN : i > moves ? android.view.MotionEvent.ACTION_UP : android.view.MotionEvent.ACTION_MOVE;
            android.view.MotionEvent event = android.view.MotionEvent.obtain(down, android.os.SystemClock.uptimeMillis(), action,
                    x, y + dy * Math.min(i, moves) / moves, 0);
            if (dialog != null) dialog.dispatchTouchEvent(event);
            else top().dispatchTouchEvent(event);
            event.recycle();
            // A 16 ms frame after each event lets scrollers and posted work run, as between real
            // touches.
            run(16);
        }
    }

    private static View withText(View view, String text) {
        // Invisible views and everything inside them are skipped. The first exact match in child
        // order wins.
        if (view.getVisibility() != View.VISIBLE) return null;
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) return view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                View found = withText(((ViewGroup) view).getChildAt(i), text);
                if (found != null) return found;
            }
        }
        return null;
    }

    private void item(View list, int position) {
        // The pager jumps to the page without a scroll animation.
        if (list instanceof ViewPager) {
            ((ViewPager) list).setCurrentItem(position, false);
        } else if (list instanceof RecyclerView) {
            RecyclerView recycler = (RecyclerView) list;
            laidOut(recycler.getRootView());
            // After the scroll, a measure and layout at the current size binds the row at that
            // position, so its holder can be found and its item view clicked.
            recycler.scrollToPosition(position);
            recycler.measure(View.MeasureSpec.makeMeasureSpec(recycler.getWidth(), View.MeasureSpec.EXACTLY),
                    View.MeasureSpec.makeMeasureSpec(recycler.getHeight(), View.MeasureSpec.EXACTLY));
            recycler.layout(recycler.getLeft(), recycler.getTop(), recycler.getRight(), recycler.getBottom());
            RecyclerView.ViewHolder holder = recycler.findViewHolderForAdapterPosition(position);
            if (holder == null) throw new IllegalStateException("no row " + position);
            holder.itemView.performClick();
        } else if (!(list instanceof AdapterView)) {
            // For any other ViewGroup, position is a child index, and the nearest clickable view
            // at or above that child is clicked.
            View child = ((ViewGroup) list).getChildAt(position);
            if (child == null) throw new IllegalStateException("no item " + position);
            clickable(child).performClick();
        } else {
            AdapterView<?> adapterView = (AdapterView<?>) list;
            int first = adapterView.getFirstVisiblePosition();
            // For an AdapterView the position counts from the adapter's start, so it becomes a
            // child index by subtracting the first visible position. For example, position 12 with
            // 10 first visible is child 2.
            View row = adapterView.getChildAt(position - first);
            adapterView.performItemClick(row, position, adapterView.getItemIdAtPosition(position));
        }
    }

    /** Opens the notification with that id, or with none the latest posted (one with a random id). */
    private void notification(Integer id) throws Exception {
        NotificationManager manager = (NotificationManager) app.getSystemService(Context.NOTIFICATION_SERVICE);
        Notification notification = null;
        if (id != null) {
            notification = shadowOf(manager).getNotification(id);
        } else {
            long latest = Long.MIN_VALUE;
            for (android.service.notification.StatusBarNotification posted : manager.getActiveNotifications()) {
                // Picks the latest by post time. The >= lets a later notification in the list win
                // a tie.
                if (posted.getPostTime() >= latest) {
                    latest = posted.getPostTime();
                    notification = posted.getNotification();
                }
            }
        }
        if (notification == null) {
            System.out.println("no notification " + id);
            return;
        }
        // Sending the PendingIntent records the start it carries, and the settle after the step
        // opens the screen.
        notification.contentIntent.send();
    }

    /** The phone's network comes up (Wi-Fi): the connectivity broadcast. */
    private void network() {
        android.net.ConnectivityManager connectivity = (android.net.ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        // The active network is set first, so receivers that query ConnectivityManager during the
        // broadcast see a connected Wi-Fi.
        shadowOf(connectivity).setActiveNetworkInfo(org.robolectric.shadows.ShadowNetworkInfo.newInstance(android.net.NetworkInfo.DetailedState.CONNECTED,
                android.net.ConnectivityManager.TYPE_WIFI, 0, true, android.net.NetworkInfo.State.CONNECTED));
        app.sendBroadcast(new Intent(android.net.ConnectivityManager.CONNECTIVITY_ACTION).putExtra("networkType", android.net.ConnectivityManager.TYPE_WIFI));
    }

    /** A fix for the phone: AMap's location (stand-in) and the platform's GPS provider. */
    private void location(double latitude, double longitude) {
        // Without that class, call prints a note, and the platform's GPS location below is still
        // delivered.
        call("com.amap.api.location.LocationManagerProxy", "setHostLocation", null, latitude, longitude);
        android.location.Location fix = new android.location.Location(android.location.LocationManager.GPS_PROVIDER);
        fix.setLatitude(latitude);
        fix.setLongitude(longitude);
        fix.setAccuracy(5f);
        fix.setTime(System.currentTimeMillis());
        fix.setElapsedRealtimeNanos(android.os.SystemClock.elapsedRealtimeNanos());
        shadowOf((android.location.LocationManager) app.getSystemService(Context.LOCATION_SERVICE)).simulateLocation(fix);
    }

    private void put(String file, String dir) throws Exception {
        // The folder under external storage is made if missing, and a file of the same name there
        // is replaced.
        File folder = new File(Environment.getExternalStorageDirectory(), dir);
        folder.mkdirs();
        File source = new File(file);
        File target = new File(folder, source.getName());
        Files.copy(source.toPath(), target.toPath(), StandardCopyOption.REPLACE_EXISTING);
        System.out.println("put " + target);
    }

    /** Lays a window out at the screen's size, as the next frame would. */
    private static View laidOut(View root) {
        // Only a view never laid out, or with a pending layout request, is measured again.
        // Otherwise its current layout is kept.
        if (root.getWidth() == 0 || root.isLayoutRequested()) {
            android.util.DisplayMetrics screen = root.getResources().getDisplayMetrics();
            // A window that fills the width gets the exact screen size. Any other window, such as
            // a dialog's wrap-content window, may be at most the screen size.
            boolean full = root.getLayoutParams() == null || root.getLayoutParams().width == ViewGroup.LayoutParams.MATCH_PARENT;
            root.measure(View.MeasureSpec.makeMeasureSpec(screen.widthPixels, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST),
                    View.MeasureSpec.makeMeasureSpec(screen.heightPixels, full ? View.MeasureSpec.EXACTLY : View.MeasureSpec.AT_MOST));
            root.layout(0, 0, root.getMeasuredWidth(), root.getMeasuredHeight());
        }
        return root;
    }

    private void shot(String name) throws Exception {
        View root = laidOut(top().getWindow().getDecorView());
        // At least one pixel each way, since a bitmap cannot be 0 wide or high.
        int width = Math.max(1, root.getWidth()), height = Math.max(1, root.getHeight());
        Bitmap bitmap = Bitmap.createBitmap(width, height, Bitmap.Config.ARGB_8888);
        Canvas canvas = new Canvas(bitmap);
        root.draw(canvas);
        Dialog dialog = topDialog();
        if (dialog != null && dialog.getWindow() != null) {
            View decor = laidOut(dialog.getWindow().getDecorView());
            // Draws a translucent black layer over the screen, then the dialog centred on top of
            // it, as the phone shows a dialog.
            canvas.drawARGB(0x66, 0, 0, 0);
            canvas.save();
            canvas.translate((width - decor.getWidth()) / 2f, (height - decor.getHeight()) / 2f);
            decor.draw(canvas);
            canvas.restore();
        }
        // The path is relative to the working directory; for example, shot login writes
        // target/screens/login.png.
        File out = new File("target/screens/" + name + ".png");
        out.getParentFile().mkdirs();
        try (FileOutputStream stream = new FileOutputStream(out)) {
            bitmap.compress(Bitmap.CompressFormat.PNG, 100, stream);
        }
        System.out.println("shot " + out.getAbsolutePath());
    }

    private void show() {
        Dialog dialog = topDialog();
        System.out.println("screen: " + describeTop());
        // Only the screen name is printed when no screen of the app shows.
        if (stack.isEmpty() || covered) return;
        View root = dialog != null ? dialog.getWindow().getDecorView() : top().getWindow().getDecorView();
        print(laidOut(root), "  ");
    }

    private void print(View view, String indent) {
        if (view.getVisibility() != View.VISIBLE) return;
        StringBuilder line = new StringBuilder();
        // Only ids with top byte 0x7f, the app's own resource package, are looked up by name;
        // framework ids are left out.
        if (view.getId() != View.NO_ID && (view.getId() >>> 24) == 0x7f) {
            try {
                line.append(view.getResources().getResourceEntryName(view.getId())).append(' ');
            } catch (Exception ignored) {
                // an id that the app made at run time
            }
        }
        if (view instanceof TextView) {
            TextView text = (TextView) view;
            // Prints the text in quotes, or the hint when the field is empty and has one.
            if (text.getText().length() > 0) line.append('"').append(text.getText()).append("\" ");
            else if (text.getHint() != null) line.append("hint \"").append(text.getHint()).append("\" ");
        }
        if (view instanceof CompoundButton) line.append(((CompoundButton) view).isChecked() ? "checked " : "unchecked ");
        if (!view.isEnabled()) line.append("disabled ");
        if (view instanceof RecyclerView && ((RecyclerView) view).getAdapter() != null) {
            line.append("rows=").append(((RecyclerView) view).getAdapter().getItemCount()).append(' ');
        } else if (view instanceof ListView && ((ListView) view).getAdapter() != null) {
            line.append("rows=").append(((ListView) view).getAdapter().getCount()).append(' ');
        }
        // A view with nothing to report is left out unless it is an image. Its children are still
        // printed, one indent deeper.
        if (line.length() > 0 || view instanceof ImageView) {
            System.out.println(indent + view.getClass().getSimpleName() + " " + line.toString().trim());
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) print(group.getChildAt(i), indent + "  ");
        }
    }

    // ---- lookups

    private Activity top() {
        if (stack.isEmpty()) throw new IllegalStateException("no activity on screen");
        return stack.get(stack.size() - 1).get();
    }

    private Dialog topDialog() {
        // Only the dialog shown last is considered. One that is hidden, or shown while no screen
        // is on the stack, counts as none.
        Dialog dialog = ShadowDialog.getLatestDialog();
        if (dialog == null || !dialog.isShowing() || stack.isEmpty()) return null;
        // a dialog of a screen that is gone (or under another) does not show
        Context owner = dialog.getContext();
        // Unwraps wrappers such as a themed context down to the Activity they belong to.
        while (owner instanceof android.content.ContextWrapper && !(owner instanceof Activity)) {
            owner = ((android.content.ContextWrapper) owner).getBaseContext();
        }
        // A dialog whose context leads to no Activity counts as on top.
        return !(owner instanceof Activity) || owner == top() ? dialog : null;
    }

    private String describeTop() {
        if (stack.isEmpty() || covered) return "(home screen)";
        Dialog dialog = topDialog();
        return top().getClass().getSimpleName() + (dialog != null ? " + dialog " + dialog.getClass().getSimpleName() : "");
    }

    private int id(String name) {
        int id = app.getResources().getIdentifier(name, "id", app.getPackageName());
        if (id == 0) throw new IllegalArgumentException("no id " + name);
        return id;
    }

    /** The view with that id name; NAME:K the K-th (from 0) with that id, NAME/K the K-th child of NAME. */
    private View view(String name) {
        // For example, "list/2" is the third child of the view named list, and "title:1" is the
        // second view with id title.
        Matcher indexed = INDEXED.matcher(name);
        boolean isIndexed = indexed.matches();
        if (isIndexed && indexed.group(2).equals("/")) {
            return ((ViewGroup) view(indexed.group(1))).getChildAt(Integer.parseInt(indexed.group(3)));
        }
        int id = id(isIndexed ? indexed.group(1) : name);
        Dialog dialog = topDialog();
        List<View> found = new ArrayList<>();
        if (dialog != null) views(dialog.getWindow().getDecorView(), v -> v.getId() == id, found);
        // The top screen is searched only when the dialog on top has no view with that id.
        if (found.isEmpty()) views(top().getWindow().getDecorView(), v -> v.getId() == id, found);
        int k = isIndexed ? Integer.parseInt(indexed.group(3)) : 0;
        // K counts from 0, so a reference whose K is at or beyond the number of matches fails the
        // step.
        if (found.size() <= k) throw new IllegalArgumentException("no view " + name + " on " + describeTop());
        return found.get(k);
    }

    /** Adds the view and each under it (depth first) that matches to found, and returns found. */
    private static List<View> views(View view, Predicate<View> match, List<View> found) {
        // Preorder: a view is added before anything inside it.
        if (match.test(view)) found.add(view);
        for (int i = 0; view instanceof ViewGroup && i < ((ViewGroup) view).getChildCount(); i++) {
            views(((ViewGroup) view).getChildAt(i), match, found);
        }
        return found;
    }

    /** Calls a static hook of a stand-in by name, so that a stand-in not yet built says so. */
    /** The words from index from on, as numbers. */
    private static float[] floats(String[] words, int from) {
        // A from beyond the end gives an empty array. For example, "ride 3 1.5 2" with from 2
        // gives {1.5, 2.0}.
        float[] numbers = new float[Math.max(0, words.length - from)];
        for (int i = 0; i < numbers.length; i++) numbers[i] = Float.parseFloat(words[from + i]);
        return numbers;
    }

    private static Object call(String className, String method, Object target, Object... args) {
        try {
            for (Method m : Class.forName(className).getMethods()) {
                // The first public method with that name and argument count is called, without
                // checking argument types. A null target means a static method.
                if (m.getName().equals(method) && m.getParameterCount() == args.length) return m.invoke(target, args);
            }
        } catch (ClassNotFoundException e) {
            // falls through to "not yet"
        } catch (ReflectiveOperationException e) {
            // A method that throws fails the step with its own exception as the cause, instead of
            // the reflection wrapper.
            throw new IllegalStateException(className + "." + method, e.getCause() != null ? e.getCause() : e);
        }
        // A missing class, or no method with that name and count, only prints this and returns
        // null, so the step does not fail.
        System.out.println("not yet: " + className + "." + method + Arrays.toString(args));
        return null;
    }
}
