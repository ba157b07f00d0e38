package com.mobile.device.device;

import android.content.Context;
import android.os.Looper;

import com.mobile.AppHost;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.Host;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.time.Duration;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: a world file of its own, an empty store, the SDK started as MfrmWelcome starts it. */
final class DeviceTestWorld {

	static final String ID1 = "1000000000000000000001";
	static final String ID2 = "1000000000000000000002";

	private DeviceTestWorld() {
	}

	static void start(File dir, String worldJson) throws Exception {
		File world = new File(dir, "world.json");
		Files.write(world.toPath(), worldJson.replace('\'', '"').getBytes(StandardCharsets.UTF_8));
		System.setProperty("standin.world", world.getPath());
		Context app = RuntimeEnvironment.getApplication();
		// an empty store (a late answer of an earlier test may still write the old one once)
		for (int i = 0; i < 5; i++) {
			new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
			BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
					AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, 1, app);
			if (BusinessController.getInstance().getAllHosts().isEmpty()) {
				break;
			}
			Thread.sleep(200);
		}
		assertTrue(BusinessController.getInstance().getAllHosts().isEmpty());
		AppMacro.WEB_SERVICE_URL = "http://" + BusinessController.getInstance().getWebServerInfo().getIp() + ":"
				+ BusinessController.getInstance().getWebServerInfo().getPort();
		LogonController.getInstance().startUp();
		// the logon loop forgets the hosts of an earlier test
		AppHost.reloadHosts(() -> LogonController.getInstance().getLogonStatusById(ID1) == null
				&& LogonController.getInstance().getLogonStatusById(ID2) == null
				&& LogonController.getInstance().getHostById(ID1) == null);
	}

	/** A stored P2P host, as the add screen stores it. */
	static Host p2p(String id, String caption, String user, String password) {
		Host host = new Host();
		host.setStrId(id);
		host.setStrProductId(id);
		host.setStrCaption(caption);
		host.setUsername(user);
		host.setPassword(password);
		host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
		host.setiConnType(0);
		host.setiChannelCount(1);
		return host;
	}

	static Host addP2P(String id, String caption, String user, String password) {
		Host host = p2p(id, caption, user, password);
		int ret = BusinessController.getInstance().addLocalP2PHost(host);
		assertTrue(ret + " " + BusinessController.getInstance().getAllHosts().size(), ret == 0);
		return host;
	}

	/** Logs on the stored hosts and waits until the given one is on line. */
	static void logon(String hostId) {
		AppHost.reloadHosts(() -> LogonController.getInstance().getLogonStatus(hostId)
				&& LogonController.getInstance().getHostById(hostId).getWgVersion() != null
				&& !"".equals(LogonController.getInstance().getHostById(hostId).getWgVersion()));
	}

	static void idle() {
		shadowOf(Looper.getMainLooper()).idle();
	}

	/** Runs the main looper (clock moving with real time) until the condition holds. */
	static void waitFor(BooleanSupplier condition, long ms) {
		long end = System.currentTimeMillis() + ms;
		while (true) {
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
			if (condition.getAsBoolean()) {
				return;
			}
			if (System.currentTimeMillis() > end) {
				throw new AssertionError("condition not met in " + ms + " ms");
			}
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

	static String text(int resId) {
		return RuntimeEnvironment.getApplication().getString(resId);
	}
}
