package com.mobile.mainframe.files;

import android.os.Looper;

import com.mobile.common.macro.AppMacro;
import com.mobile.wiget.business.BusinessControllerEx;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Shared by the file, about and notice job tests: a world of their own, and waiting on the main looper. */
public final class Jobs {

	private Jobs() {
	}

	/** Writes the world file, empties the local store and starts the SDK as MfrmWelcome does. */
	public static void start(File dir, String worldJson) throws Exception {
		File world = new File(dir, "world.json");
		Files.write(world.toPath(), worldJson.getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.world", world.getPath());
		new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
		BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
				AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, RuntimeEnvironment.getApplication());
	}

	/** Runs the main looper until the condition holds; fails after ms, at least 20 s on a busy machine. */
	public static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + Math.max(ms, 20000);
		while (!condition.getAsBoolean()) {
			assertTrue("timed out", System.currentTimeMillis() < end);
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(20));
			try {
				Thread.sleep(20);
			} catch (InterruptedException e) {
				throw new IllegalStateException(e);
			}
		}
	}

	/** Runs the main looper for ms of real time. */
	public static void run(long ms) {
		long end = System.currentTimeMillis() + ms;
		waitFor(() -> System.currentTimeMillis() >= end, ms);
	}
}
