/*
 * Plays the Android host for Robolectric tests. It keeps its own stack of ActivityControllers and
 * a map of ServiceControllers keyed by class name. run() pumps the main looper, then drains the
 * queues of started services, stopped services and started activities that ShadowApplication
 * records, repeating until a pass finds nothing. open() builds and resumes each activity the app
 * starts in its own package, handling FLAG_ACTIVITY_CLEAR_TOP, and dropFinished() removes finished
 * activities and resumes the one below. tap, tab and rotate change the UI and then call run, while
 * runUntil alternates run with short sleeps so network threads can deliver replies.
 */
package com.telsaza.main;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.app.Service;
import android.app.TabActivity;
import android.content.Intent;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TabHost;
import android.widget.TextView;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.android.controller.ServiceController;
import org.robolectric.shadows.ShadowApplication;

import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Deque;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;
import java.util.function.BooleanSupplier;

/**
 * The host's part, as a phone does it and no more: it starts the launcher activity, opens the
 * activities the app starts (resuming the one below when the top one finishes), creates each
 * service the app starts and destroys it on stopService, opens a TabActivity's tabs from their
 * intents (the shown one at once, another on a touch on its tab), makes the top activity anew when
 * the phone turns, and lets the main looper run.
 * Intents for other apps (the browser) are kept in {@link #outside}.
 */
final class Phone {
    final Application app = RuntimeEnvironment.getApplication();
    /**
     * Holds intents with no component or with another package's component.
     */
    final List<Intent> outside = new ArrayList<Intent>();
    private final ShadowApplication shadowApp = shadowOf(app);
    /**
     * The front of the deque is the top activity, and push, peek and pop all work on that front.
     */
    private final Deque<ActivityController<? extends Activity>> stack =
            new ArrayDeque<ActivityController<? extends Activity>>();
    /**
     * Keyed by the service's class name, so each class has one instance; a second start reuses it.
     */
    private final Map<String, ServiceController<? extends Service>> services =
            new HashMap<String, ServiceController<? extends Service>>();

    Activity launch() {
        open(app.getPackageManager().getLaunchIntentForPackage(app.getPackageName()));
        run();
        return top();
    }

    Activity top() {
        return stack.isEmpty() ? null : stack.peek().get();
    }

    /** Runs the main looper until the app has nothing more for the phone to do. */
    void run() {
        boolean busy = true;
        while (busy) {
            // idle runs everything already posted to the main looper, which may start services or
            // activities for the queues below.
            shadowOf(Looper.getMainLooper()).idle();
            busy = false;
            Intent intent;
            while ((intent = shadowApp.getNextStartedService()) != null) {
                startService(intent);
                busy = true;
            }
            while ((intent = shadowApp.getNextStoppedService()) != null) {
                final ServiceController<? extends Service> service =
                        services.remove(intent.getComponent().getClassName());
                if (service != null) {
                    service.destroy();
                }
                busy = true;
            }
            while ((intent = shadowApp.getNextStartedActivity()) != null) {
                open(intent);
                busy = true;
            }
            // Dropping a finished activity counts as work, since the activity resumed below it can
            // post more.
            busy |= dropFinished();
        }
    }

    /** Lets the main looper run until the condition holds, for replies that come over the network. */
    void runUntil(final BooleanSupplier condition, final long timeoutMillis) {
        final long end = System.currentTimeMillis() + timeoutMillis;
        // Runs once before the first check, so pending work finishes even when the condition
        // already holds.
        run();
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("timed out waiting on the app");
            }
            try {
                // The 10 ms sleep gives the socket threads time; whatever they post to the main
                // looper is handled by the next run.
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
            run();
        }
    }

    /** A touch on the view showing this text, among the top activity's or a dialog's views. */
    void tap(final View root, final String text) {
        final View view = find(root, text);
        if (view == null) {
            throw new AssertionError("nothing shows " + text);
        }
        view.performClick();
        run();
    }

    /** A touch on the top activity's screen itself. */
    void tapScreen() {
        ((ViewGroup) top().findViewById(android.R.id.content)).getChildAt(0).performClick();
        run();
    }

    void tap(final String text) {
        tap(top().getWindow().getDecorView(), text);
    }

    static View find(final View view, final String text) {
        // contentEquals compares against the CharSequence a TextView holds, and a Button is a
        // TextView, so button labels match; the search is depth-first and returns the first match.
        if (view instanceof TextView && text.contentEquals(((TextView) view).getText())) {
            return view;
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                final View found = find(((ViewGroup) view).getChildAt(i), text);
                if (found != null) {
                    return found;
                }
            }
        }
        return null;
    }

    /** A touch on a tab of the open TabActivity: its TabHost opens that tab's activity. */
    void tab(final String tag) {
        // Iteration starts at the top, so only the TabActivity nearest the top takes the touch.
        for (ActivityController<? extends Activity> activity : stack) {
            if (activity.get() instanceof TabActivity) {
                showTab(((TabActivity) activity.get()).getTabHost(), tag);
                break;
            }
        }
        run();
    }

    /** As the phone's TabHost does, opens the activity of the tab shown, from the tab's intent. */
    private void showTab(final TabHost tabs, final String tag) {
        if (tag != null) {
            tabs.setCurrentTabByTag(tag);
        }
        // getCurrentTab is -1 while the host has no tabs, and then nothing opens.
        if (tabs.getCurrentTab() >= 0) {
            // The shown tab's intent builds a new activity, pushed onto the stack above the
            // TabActivity.
            open(shadowOf(shadowOf(tabs).getCurrentTabSpec()).getContentAsIntent());
        }
    }

    /** The phone turns: the top activity is made anew, as a change of configuration does. */
    void rotate() {
        // recreate destroys and rebuilds the top activity, and the controller then refers to the
        // new instance.
        stack.peek().recreate();
        run();
    }

    /** How many activities of this class are open. */
    int count(final Class<? extends Activity> type) {
        int count = 0;
        for (ActivityController<? extends Activity> activity : stack) {
            count += type.isInstance(activity.get()) ? 1 : 0;
        }
        return count;
    }

    /** Whether a service of this class runs. */
    boolean runs(final Class<? extends Service> service) {
        return services.containsKey(service.getName());
    }

    /** Stops what is still running, as the phone does when the app's process ends. */
    void shutDown() {
        while (!stack.isEmpty()) {
            stack.pop().pause().stop().destroy();
        }
        for (ServiceController<? extends Service> service : services.values()) {
            service.destroy();
        }
        services.clear();
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Destroys the finished activities and resumes the one that comes back on top. */
    private boolean dropFinished() {
        boolean dropped = false;
        // Only the old top was resumed, so only it is paused and stopped before destroy; the ones
        // below were stopped when something opened over them.
        final ActivityController<? extends Activity> oldTop = stack.peek();
        for (Iterator<ActivityController<? extends Activity>> it = stack.iterator(); it.hasNext();) {
            final ActivityController<? extends Activity> activity = it.next();
            if (activity.get().isFinishing()) {
                it.remove();
                (activity == oldTop ? activity.pause().stop() : activity).destroy();
                dropped = true;
            }
        }
        if (dropped && !stack.isEmpty() && stack.peek() != oldTop) {
            // The activity now on top was stopped, so it restarts before it resumes; for example,
            // finishing C over [A, B, C] restarts B.
            stack.peek().restart().resume();
        }
        return dropped;
    }

    private void startService(final Intent intent) {
        final String name = intent.getComponent().getClassName();
        ServiceController<? extends Service> service = services.get(name);
        if (service == null) {
            // An instance is created only on the first start of this class name; later starts skip
            // create.
            service = Robolectric.buildService(classOf(name, Service.class), intent).create();
            services.put(name, service);
        }
        // Every start, first or later, delivers its intent to onStartCommand with flags 0 and
        // start id 0.
        service.withIntent(intent).startCommand(0, 0);
    }

    private void open(final Intent intent) {
        if (intent.getComponent() == null
                || !app.getPackageName().equals(intent.getComponent().getPackageName())) {
            outside.add(intent);
            return;
        }
        final String name = intent.getComponent().getClassName();
        boolean cleared = false;
        // With CLEAR_TOP, cleared becomes true only if an activity of this class is already on the
        // stack.
        if ((intent.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0) {
            for (ActivityController<? extends Activity> activity : stack) {
                cleared |= activity.get().getClass().getName().equals(name);
            }
        }
        boolean onTop = true;
        // Pops down to and including the first activity of this class, destroying each one; only
        // the first one popped was resumed, so only it pauses and stops first. For example,
        // opening A over [A, B, C] pops C, B and A, then builds a new A on an empty stack.
        while (cleared) {
            final ActivityController<? extends Activity> activity = stack.pop();
            cleared = !activity.get().getClass().getName().equals(name);
            (onTop ? activity.pause().stop() : activity).destroy();
            onTop = false;
        }
        // Without a clear, the current top pauses and stops beneath the new activity.
        if (onTop && !stack.isEmpty()) {
            stack.peek().pause().stop();
        }
        final ActivityController<? extends Activity> activity = Robolectric
                .buildActivity(classOf(intent.getComponent().getClassName(), Activity.class), intent)
                .setup();
        stack.push(activity);
        if (activity.get() instanceof TabActivity) {
            // A TabActivity opens its current tab at once, as its TabHost would.
            showTab(((TabActivity) activity.get()).getTabHost(), null);
        }
    }

    private static <T> Class<? extends T> classOf(final String name, final Class<T> type) {
        try {
            return Class.forName(name).asSubclass(type);
        } catch (ClassNotFoundException e) {
            throw new AssertionError(e);
        }
    }
}
