package com.mobile.mainframe.setting;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.os.Looper;
import android.widget.EditText;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.AppUtils;
import com.mobile.jni.StandInCloud;
import com.mobile.mainframe.main.AreaUtils;
import com.mobile.mainframe.main.MainActivity;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.rules.TemporaryFolder;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** A world of each test's own, an empty local store, the SDK started as MfrmWelcome starts it. */
abstract class SettingTestBase {
	static final String CAM = "1000000000000000000101";

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	protected Application ctx;

	@Before
	public void setContext() {
		ctx = RuntimeEnvironment.getApplication();
	}

	/** The file the SDK stand-in keeps the local store in. */
	protected File store() {
		return new File(tmp.getRoot(), "easycloud.db.json");
	}

	/** Writes the world (single quotes for double) and inits the SDK in area China. */
	protected void world(String json) throws Exception {
		File f = tmp.newFile();
		Files.write(f.toPath(), json.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.world", f.getPath());
		// the logon loop is one for the process: drop the logons of an earlier test
		LogonController.getInstance().logoffAllHost();
		AreaUtils.setArea(ctx, AreaUtils.AREA_CHINA);
		BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
				AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AreaUtils.AREA_CHINA, ctx);
		// then a local store of this test's own (DATABASE_PATH is one folder for every run on this machine)
		BusinessController.getInstance().init(store().getPath().replace(".json", ""), AppMacro.APP_PATH,
				AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppUtils.getSipId(ctx), AreaUtils.AREA_CHINA);
		LogonController.getInstance().startUp();
		// the logon loop forgets the hosts of an earlier test
		LogonController.getInstance().setThreadLoopType(1);
	}

	private final List<ActivityController<MainActivity>> mainScreens = new ArrayList<>();

	/** The main screen, closed after the test (its device list polls the logon states on a timer). */
	protected ActivityController<MainActivity> mainScreen() {
		ActivityController<MainActivity> c = Robolectric.buildActivity(MainActivity.class).setup();
		mainScreens.add(c);
		return c;
	}

	@After
	public void closeMainScreens() {
		for (ActivityController<MainActivity> c : mainScreens) {
			c.pause().stop().destroy();
		}
	}

	/** The main screen with the local settings opened from the menu. */
	protected MainActivity openLocalSettings() {
		MainActivity main = mainScreen().get();
		main.findViewById(R.id.relativelay_localconfig).performClick();
		waitFor(() -> main.findViewById(R.id.mainfarm_setting_view) != null, 5000);
		return main;
	}

	/** Starts the activity the given one asked for last, as the system would. */
	@SuppressWarnings("unchecked")
	protected static <T extends Activity> T next(Activity from, Class<T> cls) {
		Intent intent = shadowOf(from).getNextStartedActivity();
		assertTrue("no start of " + cls.getSimpleName(), intent != null && cls.getName().equals(intent.getComponent().getClassName()));
		return Robolectric.buildActivity(cls, intent).setup().get();
	}

	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			assertTrue("condition not met in " + ms + " ms", System.currentTimeMillis() < end);
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new AssertionError(e);
			}
		}
	}

	static String toast() {
		return ShadowToast.getTextOfLatestToast() == null ? null : ShadowToast.getTextOfLatestToast().toString();
	}

	protected String text(int resId) {
		return ctx.getString(resId);
	}

	static void type(Activity a, int id, String text) {
		((EditText) a.findViewById(id)).setText(text);
	}

	/** Phone, the SMS code the cloud sends to it, then OK; waits until the screen closes. */
	static void validate(Activity v, String phone) throws InterruptedException {
		String before = StandInCloud.lastSms(phone);
		type(v, R.id.edt_phone, phone);
		v.findViewById(R.id.ll_get_valicate_code).performClick();
		waitFor(() -> StandInCloud.lastSms(phone) != null && !StandInCloud.lastSms(phone).equals(before), 5000);
		settle();
		type(v, R.id.edt_validate_code, StandInCloud.lastSms(phone));
		v.findViewById(R.id.ll_cloud_sync_validate).performClick();
		waitFor(v::isFinishing, 5000);
	}

	/** Lets the answer to a request the stand-in has just served reach the screen. */
	static void settle() throws InterruptedException {
		Thread.sleep(100);
		waitFor(() -> true, 0);
	}
}
