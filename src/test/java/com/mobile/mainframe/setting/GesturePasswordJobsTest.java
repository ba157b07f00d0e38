/*
 * Robolectric tests of the gesture password. Setting it from the settings needs one drawing and
 * then a confirming one; changing it or turning it off goes through the menu. At start the app
 * asks for the pattern. A forgotten pattern can be cleared by logging in to a stored device. draw
 * sends touch events to a LockView, and pattern reads what is saved, where an empty string means
 * that no pattern is saved.
 */
package com.mobile.mainframe.setting;

import android.app.Activity;
import android.content.Intent;
import android.os.SystemClock;
import android.view.MotionEvent;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.AppHost;
import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.mainframe.main.GuiderEmptyActivity;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class GesturePasswordJobsTest extends SettingTestBase {

	private String pattern() {
		// The pattern is read from the preferences file and key both named pattern, with "" when
		// nothing is stored.
		return ctx.getSharedPreferences("pattern", 0).getString("pattern", "");
	}

	/** Drags a finger over the pad through the dots given (1 to 9, row by row), then waits for the reset. */
	static void draw(LockView pad, int... dots) {
		// The 3x3 grid uses a third of the shorter side and is centred; on a 900x1200 pad the cell
		// is 300, so dot 5 (d=4) falls at x 0+1.5*300=450 and y 150+1.5*300=600.
		float cell = Math.min(pad.getWidth(), pad.getHeight()) / 3f;
		long t = SystemClock.uptimeMillis();
		for (int i = 0; i < dots.length; i++) {
			int d = dots[i] - 1;
			float x = (pad.getWidth() - 3 * cell) / 2 + (d % 3 + 0.5f) * cell;
			float y = (pad.getHeight() - 3 * cell) / 2 + (d / 3 + 0.5f) * cell;
			// The first dot starts the drag and each later dot moves it; the last one also lifts
			// the finger.
			int action = i == 0 ? MotionEvent.ACTION_DOWN : MotionEvent.ACTION_MOVE;
			pad.dispatchTouchEvent(MotionEvent.obtain(t, t, action, x, y, 0));
			if (i == dots.length - 1) {
				pad.dispatchTouchEvent(MotionEvent.obtain(t, t, MotionEvent.ACTION_UP, x, y, 0));
			}
		}
		// Idling 300 ms lets the pad's delayed reset run before the next drawing.
		shadowOf(android.os.Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(300));
	}

	private static String label(Activity a) {
		return ((TextView) a.findViewById(R.id.txt_already_setting_localsetting_password)).getText().toString();
	}

	private static void row(Activity list, int row) {
		ListView lv = (ListView) list.findViewById(R.id.lv_list);
		// Clicks the given row of the menu list, using the row as both position and id.
		lv.performItemClick(lv.getChildAt(row), row, row);
	}

	@Test
	public void setChangeAndClearTheGesturePassword() throws Exception {
		world("{}");
		ActivityController<MainActivity> c = mainScreen();
		MainActivity main = c.get();
		main.findViewById(R.id.relativelay_localconfig).performClick();
		waitFor(() -> main.findViewById(R.id.mainfarm_setting_view) != null, 5000);
		assertEquals(text(R.string.setting_gesture_password_nopassword), label(main));

		main.findViewById(R.id.ll_localsetting_password).performClick();
		MfrmSettingGesturePasswordLockActivity set = next(main, MfrmSettingGesturePasswordLockActivity.class);
		LockView pad = (LockView) set.findViewById(R.id.lock_view);
		TextView tip = (TextView) set.findViewById(R.id.tv_setting_gesturepassword_tip);
		String firstTip = tip.getText().toString();
		// Two dots are too short: a toast shows, and the tip does not move on to the confirm step.
		draw(pad, 1, 2);
		assertEquals(text(R.string.setting_gesture_password_toasttip), toast());
		assertEquals(firstTip, tip.getText().toString());
		// Three dots are accepted, and the tip asks for the pattern again.
		draw(pad, 1, 2, 3);
		assertEquals(text(R.string.setting_gesture_password_confrim), tip.getText().toString());
		// A different second drawing fails and saves nothing.
		draw(pad, 1, 5, 9);
		assertEquals(text(R.string.setting_gesture_password_toastfailure), toast());
		assertEquals("", pattern());
		draw(pad, 1, 2, 3);
		// The confirmed pattern is saved as its dot numbers in order.
		assertEquals("123", pattern());
		assertTrue(set.isFinishing());
		// Saving the pattern opens the menu, which is closed so the main screen can resume.
		next(set, MfrmGesturePasswordLockMenuActivity.class).finish();

		c.pause().resume();
		assertEquals(text(R.string.setting_gesture_password_password), label(main));

		// change: the menu opens the drawing screen again
		main.findViewById(R.id.ll_localsetting_password).performClick();
		MfrmGesturePasswordLockMenuActivity menu = next(main, MfrmGesturePasswordLockMenuActivity.class);
		row(menu, 0);
		set = next(menu, MfrmSettingGesturePasswordLockActivity.class);
		pad = (LockView) set.findViewById(R.id.lock_view);
		// The first drawing sets the new pattern and the second confirms it.
		draw(pad, 7, 8, 9, 6);
		draw(pad, 7, 8, 9, 6);
		assertEquals("7896", pattern());

		// turn off
		main.findViewById(R.id.ll_localsetting_password).performClick();
		// Menu row 1 turns the password off and empties the saved pattern.
		row(next(main, MfrmGesturePasswordLockMenuActivity.class), 1);
		assertEquals("", pattern());
		c.pause().resume();
		assertEquals(text(R.string.setting_gesture_password_nopassword), label(main));
	}

	@Test
	public void unlockAtStartRefusesAWrongPattern() throws Exception {
		world("{}");
		// commit writes the pattern at once, so the app finds it when it starts.
		ctx.getSharedPreferences("pattern", 0).edit().putString("pattern", "147").commit();
		AppHost host = new AppHost();
		host.start(GuiderEmptyActivity.class, new Intent());
		Activity unlock = host.runUntil(MfrmGesturePasswordUnLockActivity.class, 15000);
		assertTrue(unlock instanceof MfrmGesturePasswordUnLockActivity);
		LockView pad = (LockView) unlock.findViewById(R.id.lock_view_unlock);
		// 1-4-8 differs from the saved 1-4-7, so the unlock screen stays open with a toast.
		draw(pad, 1, 4, 8);
		assertEquals(text(R.string.setting_gesture_unlock_wrong), toast());
		assertFalse(unlock.isFinishing());
		draw(pad, 1, 4, 7);
		assertTrue(unlock.isFinishing());
		// The right pattern leads on to the main screen and leaves the saved pattern in place.
		assertTrue(host.runUntil(MainActivity.class, 10000) instanceof MainActivity);
		assertEquals("147", pattern());
	}

	@Test
	public void forgottenPatternIsClearedByADeviceLogin() throws Exception {
		world("{}");
		Host cam = new Host();
		cam.setStrProductId(CAM);
		cam.setStrCaption("Gate");
		cam.setUsername("admin");
		cam.setPassword("1111");
		BusinessController.getInstance().addLocalP2PHost(cam);
		ctx.getSharedPreferences("pattern", 0).edit().putString("pattern", "147").commit();
		MfrmGesturePasswordUnLockActivity unlock = Robolectric.buildActivity(MfrmGesturePasswordUnLockActivity.class).setup().get();
		unlock.findViewById(R.id.txt_gesture_forget).performClick();
		// The forget link opens the device login screen.
		MfrmLoginDeviceController login = next(unlock, MfrmLoginDeviceController.class);

		((EditText) login.findViewById(R.id.edit_login_device_id)).setText(CAM);
		((EditText) login.findViewById(R.id.edit_login_device_user)).setText("admin");
		((EditText) login.findViewById(R.id.edit_login_device_password)).setText("2222");
		login.findViewById(R.id.btn_login_device).performClick();
		// A wrong password fails the login and leaves the pattern untouched.
		assertEquals(text(R.string.setting_login_device_login_fail_tip), toast());
		assertEquals("147", pattern());
		assertFalse(login.isFinishing());

		((EditText) login.findViewById(R.id.edit_login_device_password)).setText("1111");
		login.findViewById(R.id.btn_login_device).performClick();
		// A successful login empties the pattern and closes both screens; the main screen is
		// started from the login screen, not from the unlock screen.
		assertEquals("", pattern());
		assertTrue(login.isFinishing());
		assertTrue(unlock.isFinishing());
		assertEquals(MainActivity.class.getName(), shadowOf(login).getNextStartedActivity().getComponent().getClassName());
		assertNull(shadowOf(unlock).getNextStartedActivity());
	}
}
