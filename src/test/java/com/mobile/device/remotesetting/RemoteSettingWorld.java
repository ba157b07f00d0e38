package com.mobile.device.remotesetting;

import android.os.Looper;

import com.mobile.AppHost;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.Host;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;
import com.mobile.wiget.business.MessageCallBackController;

import org.json.JSONObject;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.function.BiFunction;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** Test support: one world device, the SDK started on it, and its host logged on as the device list has it. */
class RemoteSettingWorld {
    static final String PRODUCT_ID = "9000000000000000000009";

    /** A device of the given type and firmware date with channel captions; config is the device's "config". */
    static String device(int devType, String wgDate, String config, String... captions) {
        StringBuilder ch = new StringBuilder();
        for (int i = 0; i < captions.length; i++) {
            ch.append(i == 0 ? "" : ",").append("{\"num\":").append(i + 1).append(",\"caption\":\"").append(captions[i]).append("\"}");
        }
        return "{\"devices\":[{\"productId\":\"" + PRODUCT_ID + "\",\"devType\":" + devType
                + ",\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4}],\"channels\":[" + ch
                + "],\"version\":{\"wg_version\":\"V3.1." + wgDate + "\"},\"config\":" + config + "}]}";
    }

    /** Starts the SDK on the world and returns the device list's host once it is logged on with its channels. */
    static Host logon(File dir, String world) throws Exception {
        return logon(dir, world, false);
    }

    /** The same over DDNS: the device is reached at 127.0.0.1:3000. */
    static Host logonDdns(File dir, String world) throws Exception {
        return logon(dir, world.replace("\"productId\"", "\"ip\":\"127.0.0.1\",\"port\":3000,\"productId\""), true);
    }

    private static Host logon(File dir, String world, boolean ddns) throws Exception {
        File file = new File(dir, "world.json");
        Files.write(file.toPath(), world.getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.world", file.getPath());
        LogonController lc = LogonController.getInstance();
        lc.logoffAllHost();
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, InitApplication.getInstance());
        for (Host old : BusinessController.getInstance().getAllHosts()) {
            BusinessController.getInstance().startTask(BusinessController.getInstance().deleteHost(old.getStrId(),
                    new MessageCallBackController()));
        }
        waitFor(() -> BusinessController.getInstance().getAllHosts().isEmpty(), 5000);
        Host host = new Host();
        host.setStrCaption("Test device");
        host.setStrProductId(PRODUCT_ID);
        host.setUsername("admin");
        host.setPassword("1111");
        host.setiConnType(ddns ? 1 : 0);
        if (ddns) {
            host.setAddress("127.0.0.1");
            host.setiPort(3000);
        }
        assertTrue(BusinessController.getInstance().addLocalP2PHost(host) == 0);
        lc.startUp();
        final String id = host.getStrId();
        AppHost.reloadHosts(() -> lc.getLogonFd(id) != -1 && lc.getHostById(id) != null && lc.getHostById(id).getChannels().size() > 0);
        return lc.getHostById(id);
    }

    /** The device's answer to a get command (its config state in the stand-in), read through the SDK. */
    static JSONObject config(Host host, int cmd, int channel) throws Exception {
        return config(host, cmd, channel, new Object());
    }

    static JSONObject config(Host host, int cmd, int channel, Object asked) throws Exception {
        return ask(host, (fd, cb) -> BusinessController.getInstance().sdkGetConfigEx(fd, channel, cmd, asked, cb));
    }

    /** The content of the answer to a request made with the host's logon fd. */
    static JSONObject ask(Host host, BiFunction<Integer, MessageCallBackController, Integer> request) throws Exception {
        final String[] buf = new String[1];
        MessageCallBackController cb = new MessageCallBackController((fd, b, len, user) -> buf[0] = b);
        BusinessController.getInstance().startTask(request.apply(LogonController.getInstance().getLogonFd(host.getStrId()), cb));
        waitFor(() -> buf[0] != null, 5000);
        return new JSONObject(buf[0]).getJSONObject("content");
    }

    static void waitFor(BooleanSupplier condition, long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }

    /** Runs the main looper for ms of real time. */
    static void run(long ms) throws InterruptedException {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofMillis(20));
            Thread.sleep(20);
        }
    }
}
