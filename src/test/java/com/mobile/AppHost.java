package com.mobile;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;

import com.mobile.wiget.business.LogonController;

import org.robolectric.Robolectric;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.RuntimeEnvironment;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.robolectric.Shadows.shadowOf;

/** Does the host's part for tests: starts the activities the app asks for and runs the main looper. */
public class AppHost {
    public final List<String> screens = new ArrayList<>();
    public Activity current;

    public <T extends Activity> T start(Class<T> cls, Intent intent) {
        ActivityController<T> c = Robolectric.buildActivity(cls, intent).setup();
        current = c.get();
        screens.add(cls.getSimpleName());
        return c.get();
    }

    /** Runs the looper for up to ms milliseconds of real time, starting every activity the app asks for. */
    public Activity run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            Intent next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
            if (next != null && next.getComponent() != null) {
                try {
                    start(Class.forName(next.getComponent().getClassName()).asSubclass(Activity.class), next);
                } catch (ClassNotFoundException e) {
                    throw new IllegalStateException(e);
                }
                continue;
            }
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                break;
            }
        }
        return current;
    }

    /** Runs until an activity of the given class is in front, or the time is up. */
    public Activity runUntil(Class<? extends Activity> cls, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end && (current == null || current.getClass() != cls)) {
            run(100);
        }
        return current;
    }

    /**
     * Has the logon loop reload the stored hosts until the condition holds, running the main looper. The loop
     * drops a request that comes while it still works on the one before, so the request is repeated each
     * second; only a loop that never gets there fails, after a minute.
     */
    public static void reloadHosts(BooleanSupplier condition) {
        repeatLoopType(1, condition);
    }

    /** As reloadHosts, for any of the loop's types (3 logs every host off). */
    public static void repeatLoopType(int type, BooleanSupplier condition) {
        long end = System.currentTimeMillis() + 60000;
        long next = 0;
        while (!condition.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                throw new AssertionError("the logon loop did not get there in 60 s");
            }
            if (System.currentTimeMillis() >= next) {
                LogonController.getInstance().setThreadLoopType(type);
                next = System.currentTimeMillis() + 1000;
            }
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
    }
}
