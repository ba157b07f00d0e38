/*
 * Robolectric tests that fix the order and side effects of the app's base activity, view and
 * fragment classes. Screen, Panel and Page subclass those bases and append to a steps list from
 * each hook, and each test compares that list against an exact expected sequence. registered reads
 * the application's private activity list by reflection, so a test can see when a screen joins it
 * and leaves it. Other tests call a message callback from a worker thread and then idle the main
 * looper, or flip the shadow power manager's interactive flag around pause and resume to see when
 * the gesture unlock screen is started.
 */
package com.mobile.foundation;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Bundle;
import android.os.Looper;
import android.os.PowerManager;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import com.mobile.common.base.BaseController;
import com.mobile.common.base.BaseFragmentController;
import com.mobile.common.base.BaseView;
import com.mobile.common.base.MyPreferences;
import com.mobile.init.InitApplication;
import com.mobile.mainframe.setting.MfrmGesturePasswordUnLockActivity;
import com.mobile.wiget.business.MessageCallBackController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The rules the screens rest on: the base classes' steps, guide pages, answers on the main looper, the gesture lock. */
@RunWith(RobolectricTestRunner.class)
public class FoundationRulesTest {

    /**
     * Activity under test. Its steps show the hook order and what the base had already set up when
     * getBundleData ran.
     */
    public static class Screen extends BaseController {
        final List<String> steps = new ArrayList<>();

        @Override
        protected void getBundleData() {
            // Records whether messageCallBack was already assigned and whether the activity was
            // already in the application's list, so the test proves both happen before
            // getBundleData.
            steps.add("getBundleData callBack=" + (messageCallBack != null) + " registered=" + registered(this));
        }

        @Override
        protected void onCreateFunc(Bundle savedInstanceState) {
            steps.add("onCreateFunc");
        }

        /**
         * Empty on purpose; the tests judge this screen only by its steps.
         */
        @Override
        public void MainNotifyFun(int fd, int cmd, String buf, int size, Object udata) {
        }

        @Override
        public void MessageNotify(int fd, String buf, int len, int user) {
        }
    }

    /** Its field initialisers run after BaseView's constructor: what the steps set must survive them. */
    static class Panel extends BaseView {
        final List<String> steps = new ArrayList<>();
        /**
         * Set by initViews, which runs from inflated() after construction, so this null
         * initialiser cannot overwrite it.
         */
        View button = null;

        Panel(Context context) {
            super(context, null);
        }

        /** What LayoutInflater does once the view and its children are read from XML. */
        void inflated() {
            // Calls the protected hook directly, because the test builds the panel without any XML
            // layout.
            onFinishInflate();
        }

        @Override
        protected void setInflate() {
            steps.add("setInflate");
            // Adds exactly one child, which initViews then takes from index 0.
            addView(new View(context));
        }

        @Override
        protected void initViews() {
            steps.add("initViews");
            // Depends on setInflate having run first: with no child, getChildAt(0) returns null
            // and addListener would throw.
            button = getChildAt(0);
        }

        @Override
        protected void addListener() {
            steps.add("addListener");
            // Registers the panel itself as the listener; the test expects the click to reach
            // onClickListener with this same view.
            button.setOnClickListener(this);
        }

        @Override
        protected void onClickListener(View v) {
            steps.add("click " + (v == button));
        }

        @Override
        public void initData(Object... data) {
        }
    }

    /**
     * Fragment under test. Its steps show whether the context is ready before the view is built.
     */
    public static class Page extends BaseFragmentController {
        final List<String> steps = new ArrayList<>();

        @Override
        protected void getBundleData() {
            steps.add("getBundleData context=" + (context != null));
        }

        @Override
        protected View onCreateViewFunc(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            steps.add("onCreateViewFunc");
            // Uses the context that getBundleData has already seen set.
            return new View(context);
        }

        @Override
        public void MessageNotify(int fd, String buf, int len, int user) {
        }

        /**
         * last marks the final guide page; the test expects only a call with true to record the
         * page class as guided.
         */
        void guide(boolean last) {
            addGuide(android.R.drawable.ic_menu_help, android.R.drawable.ic_menu_close_clear_cancel, 10, 20, last);
        }
    }

    static boolean registered(Object activity) {
        try {
            // activityList is private, so it is read by reflection from the application singleton.
            Field f = InitApplication.class.getDeclaredField("activityList");
            f.setAccessible(true);
            return ((List<?>) f.get(InitApplication.getInstance())).contains(activity);
        } catch (ReflectiveOperationException e) {
            // Turns a renamed or missing field into a test failure instead of a checked exception.
            throw new AssertionError(e);
        }
    }

    @Test
    public void baseControllerPreparesBeforeOnCreateFuncAndLeavesTheListOnDestroy() {
        // setup() drives the activity through create, start, resume and making it visible.
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class, new Intent()).setup();
        Screen screen = c.get();
        // Exact list: getBundleData ran once, before onCreateFunc, with the callback and
        // registration already in place.
        assertEquals(Arrays.asList("getBundleData callBack=true registered=true", "onCreateFunc"), screen.steps);
        c.pause().stop().destroy();
        // Once destroyed, the screen must be gone from the application's list.
        assertFalse(registered(screen));
    }

    @Test
    public void fragmentPagesReadTheirDataFirstAndOnlyTheLastGuidePageMarksThemGuided() {
        Activity host = Robolectric.buildActivity(Activity.class).setup().get();
        Page page = new Page();
        // commitNow runs the transaction at once, so the steps are filled before the assertion.
        host.getFragmentManager().beginTransaction().add(android.R.id.content, page).commitNow();
        assertEquals(Arrays.asList("getBundleData context=true", "onCreateViewFunc"), page.steps);

        ViewGroup decor = (ViewGroup) host.getWindow().getDecorView();
        // The guide overlay is added to the decor view, so it lands at index before.
        int before = decor.getChildCount();
        page.guide(false);
        ((ViewGroup) decor.getChildAt(before)).getChildAt(1).performClick();
        assertEquals(before, decor.getChildCount());
        // A non-last page closes without marking the page class guided.
        assertFalse(MyPreferences.activityIsGuided(host, Page.class.getName()));
        page.guide(true);
        ((ViewGroup) decor.getChildAt(before)).getChildAt(1).performClick();
        assertEquals(before, decor.getChildCount());
        assertTrue(MyPreferences.activityIsGuided(host, Page.class.getName()));
    }

    @Test
    public void baseViewBuildsInOrderOnceInflatedAndHandsClicksOn() {
        Panel panel = new Panel(RuntimeEnvironment.getApplication());
        panel.inflated();
        panel.button.performClick();
        // One build step each, in this order, and the click passes through with the button as its
        // view.
        assertEquals(Arrays.asList("setInflate", "initViews", "addListener", "click true"), panel.steps);
    }

    @Test
    public void messageCallBackAnswersOnTheMainLooperListenerFirst() throws Exception {
        final List<String> got = new ArrayList<>();
        // The listener given to the constructor; the test expects it to be answered first.
        MessageCallBackController cb = new MessageCallBackController(new MessageCallBackController.MessageCallBackControllerListener() {
            @Override
            public void MessageNotify(int fd, String buf, int len, int user) {
                got.add("screen " + fd + " " + buf + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // A second listener added through the setter; it is answered after the first.
        cb.setOnRefreshListenerFromLogonController(new MessageCallBackController.MessageCallBackControllerListener() {
            @Override
            public void MessageNotify(int fd, String buf, int len, int user) {
                got.add("logon " + fd + " " + buf + " main=" + (Looper.myLooper() == Looper.getMainLooper()));
            }
        });
        // len is 9, the character count of {"ret":0}. The call is made off the main thread.
        Thread worker = new Thread(() -> cb.MessageNotify(7, "{\"ret\":0}", 9, 0));
        worker.start();
        // join ensures MessageNotify has returned before anything is checked.
        worker.join();
        // Nothing has arrived yet: both answers are posted to the main looper rather than run on
        // the worker.
        assertTrue(got.isEmpty());
        // Runs the posted work, so both listeners are called now, on the main thread.
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(Arrays.asList("screen 7 {\"ret\":0} main=true", "logon 7 {\"ret\":0} main=true"), got);
    }

    @Test
    public void screenOffOpensTheGestureUnlockOnlyWhenAPatternIsSet() {
        PowerManager pm = (PowerManager) RuntimeEnvironment.getApplication().getSystemService(Context.POWER_SERVICE);
        ActivityController<Screen> c = Robolectric.buildActivity(Screen.class, new Intent()).setup();

        // Screen off across pause and stop, but with no pattern saved, nothing is started on
        // return.
        shadowOf(pm).setIsInteractive(false);
        c.pause().stop();
        shadowOf(pm).setIsInteractive(true);
        c.restart().start().resume();
        assertNull(shadowOf(c.get()).getNextStartedActivity());

        // commit writes synchronously, so the saved pattern is visible to the next lifecycle step.
        c.get().getSharedPreferences("pattern", Context.MODE_PRIVATE).edit().putString("pattern", "0124").commit();
        c.pause();
        c.resume();
        // A pause and resume while the screen stays on does not open the lock.
        assertNull(shadowOf(c.get()).getNextStartedActivity());
        shadowOf(pm).setIsInteractive(false);
        c.pause().stop();
        shadowOf(pm).setIsInteractive(true);
        c.restart().start().resume();
        Intent next = shadowOf(c.get()).getNextStartedActivity();
        // Screen off with a pattern saved: coming back starts the unlock activity.
        assertEquals(MfrmGesturePasswordUnLockActivity.class.getName(), next.getComponent().getClassName());

        // over the running screen, back leaves the lock in place
        MfrmGesturePasswordUnLockActivity unlock = Robolectric.buildActivity(MfrmGesturePasswordUnLockActivity.class, next).setup().get();
        // Says other screens are below, the case where back must not close the lock.
        shadowOf(unlock).setIsTaskRoot(false);
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        unlock.dispatchKeyEvent(new KeyEvent(KeyEvent.ACTION_UP, KeyEvent.KEYCODE_BACK));
        assertFalse(unlock.isFinishing());
    }
}
