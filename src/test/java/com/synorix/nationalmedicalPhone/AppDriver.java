/*
 * Runs the app under Robolectric the way the system would. It keeps a stack of
 * ActivityControllers, follows every activity the app starts, hands results back to their callers,
 * gives services their bind and start calls, and runs the main looper while polling conditions. A
 * static URL handler makes HTTP requests encode addresses as Android does, and a static list of
 * drivers lets the first driver of a new test close the screens of the previous test. Tests call
 * start or launch, then waitForScreen, click and type; each of these reads current(), which first
 * delivers pending service starts and started activities.
 */
package com.synorix.nationalmedicalPhone;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.ActivityManager;
import android.app.Application;
import android.app.Service;
import android.content.ComponentName;
import android.content.Context;
import android.os.Environment;
import android.os.IBinder;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.synorix.nationalmedicalPhone.service.BookDownloadService;
import com.synorix.nationalmedicalPhone.service.BookUpdateService;
import com.synorix.nationalmedicalPhone.service.DownloadService;
import com.synorix.nationalmedicalPhone.service.UpdateService;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;

import java.io.IOException;
import java.net.URL;
import java.net.URLConnection;
import java.net.URLStreamHandler;
import java.nio.charset.StandardCharsets;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.function.BooleanSupplier;

import cache.CacheManager;
import server.BookServer;

/** Runs the app as its host would: starts the launcher, follows the activities it starts, waits for its work. */
public class AppDriver {

    /**
     * Open screens in start order; the last entry is the screen on top.
     */
    private final List<ActivityController<? extends Activity>> stack = new ArrayList<>();
    /**
     * Maps each screen started from another to the screen that started it, so returnResult can
     * send its result back once it finishes.
     */
    private final Map<Activity, Activity> callers = new HashMap<>();
    /**
     * Service controllers keyed by class name, all created in bindable, so bind and start calls
     * reach the same instance.
     */
    private final Map<String, ServiceController<? extends Service>> services = new HashMap<>();
    /**
     * The services reported as running through ActivityManager, updated on every start and stop
     * that deliverStarts sees.
     */
    private final List<ActivityManager.RunningServiceInfo> running = new ArrayList<>();
    /**
     * Class names that have already had onStartCommand; each service gets at most one per driver.
     */
    private final Set<String> commanded = new HashSet<>();

    /** The drivers of the test now running; a new test closes those of the one before. */
    private static final List<AppDriver> LIVE = new ArrayList<>();
    /**
     * The application the LIVE drivers belong to; a different application means a new test has
     * begun.
     */
    private static Application liveApp;

    /** As Android's HttpURLConnection sends an address: its characters outside ASCII percent-encoded in UTF-8 (the JVM's go raw). */
    static {
        try {
            // Both base URLs are built before the factory is installed, so they keep the JVM's own
            // handlers, and the rebuilt URL opens through them instead of coming back here.
            URL http = new URL("http://localhost/");
            URL https = new URL("https://localhost/");
            // Only http and https are replaced; returning null for any other protocol leaves it to
            // the JVM's default handler.
            URL.setURLStreamHandlerFactory(protocol -> !protocol.equals("http") && !protocol.equals("https") ? null : new URLStreamHandler() {
                @Override
                protected URLConnection openConnection(URL u) throws IOException {
                    StringBuilder ascii = new StringBuilder();
                    for (byte b : u.toString().getBytes(StandardCharsets.UTF_8)) {
                        // Example: "é" is the UTF-8 bytes C3 A9, so it becomes "%C3%A9", while
                        // ASCII bytes are copied as plain characters.
                        ascii.append(b < 0 ? String.format("%%%02X", b & 0xff) : String.valueOf((char) b));
                    }
                    return new URL(protocol.equals("http") ? http : https, ascii.toString()).openConnection();
                }

                @Override
                protected int getDefaultPort() {
                    return protocol.equals("http") ? 80 : 443;
                }
            });
        } catch (IOException | Error alreadySet) {
            // set by an earlier sandbox of this run
        }
    }

    public AppDriver() {
        // Robolectric gives each test a new application, which is how the first driver of a new
        // test is recognised.
        if (liveApp != RuntimeEnvironment.getApplication()) {
            for (AppDriver old : LIVE) {
                try {
                    old.close();
                } catch (RuntimeException | LinkageError gone) {
                    // the last test's environment is already torn down
                }
            }
            LIVE.clear();
            liveApp = RuntimeEnvironment.getApplication();
            // Ten 100 ms runs let work queued by the previous test finish, or be dropped by run,
            // before this test starts.
            for (int i = 0; i < 10; i++) {
                run(Duration.ofMillis(100));
            }
            // a new test is a new install: the app's static cookie jar drops the last test's sessions
            CacheManager.getInstance().clear();
        }
        LIVE.add(this);
        BookServer.start();
        // Reports external storage as mounted, so code that checks the storage state before
        // writing to it goes ahead.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // the device's id, as the system keeps it: in Settings.Secure, which Android also answers Settings.System's key from
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5a1e0c2d9b7f3e41");
        Settings.System.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.System.ANDROID_ID, "5a1e0c2d9b7f3e41");
        // Every service is created and bound up front, so any bindService call from the app
        // receives a binder at once.
        bindable(DownloadService.class);
        bindable(UpdateService.class);
        bindable(BookDownloadService.class);
        bindable(BookUpdateService.class);
    }

    /** As the system does: a bound service is created and its binder handed to whoever binds it. */
    private void bindable(Class<? extends Service> type) {
        Application app = RuntimeEnvironment.getApplication();
        Intent intent = new Intent(app, type);
        // create() runs onCreate once here; later starts and binds all reuse this instance.
        ServiceController<? extends Service> service = Robolectric.buildService(type, intent).create();
        services.put(type.getName(), service);
        IBinder binder = service.get().onBind(intent);
        // Registers the binder so that a bindService with this intent connects to this component
        // and receives this binder.
        shadowOf(app).setComponentNameAndServiceForBindServiceForIntent(intent, new ComponentName(app, type), binder);
    }

    /** As the system does: a started service gets its start command. Robolectric lists every bindService among the
     *  started ones too, so a service already running (and not stopped since) gets no second start from them. */
    private void deliverStarts() {
        Intent stopped;
        // Stops are drained before starts, so a service that was stopped and then started again
        // ends up listed as running.
        while ((stopped = shadowOf(RuntimeEnvironment.getApplication()).getNextStoppedService()) != null) {
            ComponentName gone = stopped.getComponent();
            running.removeIf(r -> r.service.equals(gone));
            shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                    .setServices(running);
        }
        Intent started;
        while ((started = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedService()) != null) {
            ComponentName name = started.getComponent();
            ServiceController<? extends Service> service = name == null ? null : services.get(name.getClassName());
            // Starts for a component without a controller here, or for one already running, are
            // consumed and ignored.
            if (service != null && running.stream().noneMatch(r -> r.service.equals(name))) {
                // a restart (stop, then start) makes a new instance while whoever holds the old one goes on using
                // it; bindings here keep the one instance, so it stands for both and keeps its work
                if (commanded.add(name.getClassName())) {
                    service.withIntent(started).startCommand(0, 0);
                }
                // The service is added to ActivityManager's running list, so app code that asks
                // which services are running sees it.
                ActivityManager.RunningServiceInfo info = new ActivityManager.RunningServiceInfo();
                info.service = started.getComponent();
                running.add(info);
                shadowOf((ActivityManager) RuntimeEnvironment.getApplication().getSystemService(Context.ACTIVITY_SERVICE))
                        .setServices(running);
            }
        }
    }

    /** Starts the manifest's launcher activity. */
    public Activity start() {
        return launch(new Intent(Intent.ACTION_MAIN).setClassName("com.synorix.nationalmedicalPhone",
                "com.synorix.nationalmedicalPhone.activity.AppStartActivity"));
    }

    @SuppressWarnings("unchecked")
    public Activity launch(Intent intent) {
        try {
            // Needs an explicit component; current() only launches intents that name one.
            Class<? extends Activity> type = (Class<? extends Activity>) Class.forName(intent.getComponent().getClassName());
            ActivityController<? extends Activity> controller = Robolectric.buildActivity(type, intent);
            // The screen below is paused before the new one is created, as on a device.
            if (!stack.isEmpty()) {
                top().pause();
            }
            stack.add(controller);
            // setup() takes the new screen through create, start, resume and becoming visible, so
            // it is ready for clicks when returned.
            controller.setup();
            return controller.get();
        } catch (ClassNotFoundException e) {
            throw new IllegalStateException(e);
        }
    }

    /** As the system does: a screen started for a result hands its result to the screen that started it. */
    private void returnResult(Activity done) {
        // Removing the entry means a result is handed back at most once; a caller that is itself
        // finishing gets nothing.
        Activity caller = callers.remove(done);
        if (caller != null && !caller.isFinishing()) {
            try {
                // The finished screen's own intent is passed, so Robolectric can match it to the
                // original startActivityForResult call and its request code.
                shadowOf(caller).receiveResult(done.getIntent(), shadowOf(done).getResultCode(), shadowOf(done).getResultIntent());
            } catch (NullPointerException e) {
                // Robolectric throws this message when the caller did not start the screen for a
                // result; any other exception propagates.
                if (!String.valueOf(e.getMessage()).startsWith("No intent matches")) {
                    throw e;
                }
                // started with startActivity: no result goes back
            }
        }
    }

    /** Closes every screen this driver opened, as leaving the app does. */
    public void close() {
        // Closes from the top down, in reverse start order, like backing out of the app.
        for (int i = stack.size() - 1; i >= 0; i--) {
            ActivityController<? extends Activity> c = stack.remove(i);
            // Screens already destroyed, for example dropped by current(), are skipped.
            if (!c.get().isDestroyed()) {
                c.get().finish();
                c.pause().stop().destroy();
            }
        }
        // Runs the main looper so that work posted during the teardown completes.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private ActivityController<? extends Activity> top() {
        return stack.get(stack.size() - 1);
    }

    /** The screen on top, after following every activity the app started and dropping the finished ones. */
    public Activity current() {
        deliverStarts();
        // Capped at 20 rounds, so an app that keeps starting screens cannot keep this loop running
        // forever.
        for (int guard = 0; guard < 20; guard++) {
            Intent next = null;
            for (ActivityController<? extends Activity> c : stack) {
                // Each call takes one pending intent per screen, so a screen that started two
                // activities yields them in separate rounds; when several screens have one, the
                // last in the stack wins.
                Intent started = shadowOf(c.get()).getNextStartedActivity();
                if (started != null) {
                    next = started;
                }
            }
            // Finishing screens are removed from the top down, each after handing back its result,
            // before the next started screen is launched.
            for (int i = stack.size() - 1; i >= 0; i--) {
                if (stack.get(i).get().isFinishing()) {
                    returnResult(stack.get(i).get());
                    stack.remove(i).pause().stop().destroy();
                }
            }
            // An intent without a component, such as an ACTION_VIEW for an address, is consumed
            // but not launched and ends the loop.
            if (next == null || next.getComponent() == null) {
                break;
            }
            // the screen on top started it
            Activity caller = stack.isEmpty() ? null : top().get();
            callers.put(launch(next), caller);
        }
        // The top screen is resumed if it has no window focus, such as one left paused when a
        // screen above it opened and then finished.
        if (!stack.isEmpty() && !top().get().hasWindowFocus()) {
            top().resume();
        }
        return stack.isEmpty() ? null : top().get();
    }

    /** Lets the main looper and the background tasks run until the condition holds (or 40 s pass). */
    public boolean waitFor(BooleanSupplier condition) {
        return waitFor(condition, 40000);
    }

    /**
     * Runs the main looper. A late reply to a screen of the test before (its databases closed with it) is dropped,
     * as it would never reach a process that is gone.
     */
    private static void run(Duration time) {
        try {
            // idleFor advances the main looper's clock and runs whatever falls due; the short real
            // sleep gives background threads time to progress.
            shadowOf(Looper.getMainLooper()).idleFor(time);
            // With a zero duration there is no real sleep; click uses this to run only the tasks
            // already due.
            Thread.sleep(time.isZero() ? 0 : 20);
        } catch (InterruptedException e) {
            Thread.currentThread().interrupt();
        } catch (IllegalStateException e) {
            String dataDir = RuntimeEnvironment.getApplication().getApplicationInfo().dataDir;
            // An already-closed error is swallowed only if it does not name this test's data
            // directory; any other error, or one from the current test, is rethrown.
            if (!String.valueOf(e.getMessage()).contains("already-closed") || String.valueOf(e.getMessage()).contains(dataDir)) {
                throw e;
            }
        }
    }

    /** Lets the app run for a few seconds, long enough for any request it makes to come back. */
    public void settle() {
        // The condition never holds, so this always runs for the full 5 s.
        waitFor(() -> false, 5000);
    }

    private boolean waitFor(BooleanSupplier condition, long millis) {
        // The deadline is real time, and each round advances looper time by 200 ms while taking at
        // least about 40 ms of real sleep.
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            run(Duration.ofMillis(200));
            deliverStarts();
            try {
                // Any RuntimeException from the condition counts as not yet true; an
                // AssertionError or other Error is not caught and ends the wait.
                if (condition.getAsBoolean()) {
                    return true;
                }
            } catch (RuntimeException notYet) {
                // the screen it looks at is not there yet
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                // An interrupt ends the wait early with false.
                return false;
            }
        }
        return false;
    }

    /** Waits until a screen of the given class is on top and returns it. */
    @SuppressWarnings("unchecked")
    public <T extends Activity> T waitForScreen(Class<T> type) {
        // The result of waitFor is ignored; the check below gives a message naming the screen that
        // is actually on top.
        waitFor(() -> type.isInstance(current()));
        Activity now = current();
        if (!type.isInstance(now)) {
            throw new AssertionError("expected " + type.getSimpleName() + " but on " + (now == null ? "nothing" : now.getClass().getSimpleName()));
        }
        return (T) now;
    }

    public void click(int id) {
        View v = current().findViewById(id);
        v.performClick();
        // Runs tasks posted by the click at once, without advancing the looper clock.
        run(Duration.ZERO);
    }

    public void type(int id, String text) {
        ((TextView) current().findViewById(id)).setText(text);
    }

    /** Every text shown on the screen, for assertions. */
    public static String texts(View view) {
        StringBuilder sb = new StringBuilder();
        collect(view, sb);
        return sb.toString();
    }

    private static void collect(View view, StringBuilder sb) {
        // Views that are not VISIBLE are skipped together with everything under them.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Empty texts are left out; each text found ends with a newline, in the order the tree is
        // walked, parents before their children.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            sb.append(((TextView) view).getText()).append('\n');
        }
        if (view instanceof ViewGroup) {
            ViewGroup group = (ViewGroup) view;
            for (int i = 0; i < group.getChildCount(); i++) {
                collect(group.getChildAt(i), sb);
            }
        }
    }
}
