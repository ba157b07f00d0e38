package com.mobile.device.alarm;

import android.os.Looper;

import com.mobile.AppHost;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum;
import com.mobile.common.vo.Host;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.mobile.wiget.business.BusinessControllerEx;
import com.mobile.wiget.business.LogonController;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.time.Duration;
import java.util.Date;
import java.util.function.BooleanSupplier;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/**
 * The world of the alarm and playback tests: recorder "Office" (P2P, admin/1111) with channels Door and
 * Yard, today's alarms (and three of yesterday), a recording over today on Door and two on Yard; device
 * "Shop" is offline; IP camera "Cam" has one channel with one recording today. The SDK is
 * started once per process on it and the LogonController logs "Office" on.
 */
public class AlarmWorld {
    public static final String OFFICE = "8000000000000000000001";
    public static final String SHOP = "8000000000000000000002";
    public static final String CAM = "8000000000000000000003";
    public static final String TODAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date());
    public static final String YESTERDAY = new SimpleDateFormat("yyyy-MM-dd").format(new Date(System.currentTimeMillis() - 86400000L));
    public static Host office;
    public static Host shop;
    public static Host cam;

    static String json() {
        StringBuilder alarms = new StringBuilder();
        // 25 motion alarms on Door (one page of 20 plus 5), one video-lost alarm on Yard without picture
        for (int i = 0; i < 25; i++) {
            alarms.append(String.format("{\"id\":\"m%d\",\"channel\":0,\"type\":11,\"typeName\":\"Motion\","
                    + "\"time\":\"%s 08:%02d:00\",\"picture\":true,\"preRecordTime\":5,\"postRecordTime\":10},", i, TODAY, i));
        }
        // three of yesterday, for the select-mode test
        for (int i = 0; i < 3; i++) {
            alarms.append(String.format("{\"id\":\"y%d\",\"channel\":0,\"type\":11,\"typeName\":\"Motion\","
                    + "\"time\":\"%s 12:%02d:00\"},", i, YESTERDAY, i));
        }
        alarms.append("{\"id\":\"lost\",\"channel\":1,\"type\":12,\"typeName\":\"Lost\",\"time\":\"" + TODAY + " 09:30:00\",\"picture\":false}");
        return "{\"devices\":[{\"productId\":\"" + OFFICE + "\",\"ability\":\"1:1:1:1:0:0:1:1:1\",\"devType\":0,"
                + "\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4}],"
                + "\"channels\":[{\"num\":1,\"caption\":\"Door\"},{\"num\":2,\"caption\":\"Yard\"}],"
                + "\"alarms\":[" + alarms + "],"
                + "\"recordings\":[{\"channel\":0,\"start\":\"" + TODAY + " 00:00:00\",\"end\":\"" + TODAY + " 23:59:59\"},"
                + "{\"channel\":1,\"start\":\"" + TODAY + " 13:00:00\",\"end\":\"" + TODAY + " 13:30:00\"},"
                + "{\"channel\":1,\"start\":\"" + TODAY + " 15:00:00\",\"end\":\"" + TODAY + " 16:00:00\"}]},"
                + "{\"productId\":\"" + CAM + "\",\"devType\":1,\"config\":{\"68\":{\"id_list\":[1],\"value_list\":[1]}},"
                + "\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4}],\"channels\":[{\"num\":1}],"
                + "\"recordings\":[{\"channel\":0,\"start\":\"" + TODAY + " 06:00:00\",\"end\":\"" + TODAY + " 07:00:00\"}]},"
                + "{\"productId\":\"" + SHOP + "\",\"online\":false,\"users\":[{\"name\":\"admin\",\"password\":\"1111\",\"auth\":4}],"
                + "\"channels\":[{\"num\":1,\"caption\":\"Till\"}],"
                + "\"alarms\":[{\"id\":\"s1\",\"channel\":0,\"type\":11,\"typeName\":\"Motion\",\"time\":\"" + TODAY + " 07:00:00\",\"picture\":true}]}]}";
    }

    /** Starts the SDK on the world and logs "Office" on (once per process). */
    public static synchronized void start() throws Exception {
        if (office != null && LogonController.getInstance().getLogonFd(office.getStrId()) != -1) {
            Host stored = BusinessController.getInstance().getHostById(office.getStrId());
            if (stored != null && OFFICE.equals(stored.getStrProductId())) {
                return;
            }
        }
        File world = File.createTempFile("alarm-world", ".json");
        Files.write(world.toPath(), json().getBytes(StandardCharsets.UTF_8));
        System.setProperty("standin.world", world.getPath());
        new File(AppMacro.DATABASE_PATH + "easycloud.db.json").delete();
        BusinessControllerEx.getInstance().init(AppMacro.DATABASE_PATH + "easycloud.db", AppMacro.APP_PATH,
                AppMacro.CRASH_MESSAGE_BUSSINESS_PATH, AppMacro.COUNTRY_AREA_VERSION, InitApplication.getInstance());
        // another test may have logged hosts of its world on: they are logged off first
        LogonController.getInstance().startUp();
        LogonController.getInstance().setThreadLoopType(3);
        run(1500);
        office = host("Office", OFFICE);
        shop = host("Shop", SHOP);
        cam = host("Cam", CAM);
        AppHost.reloadHosts(() -> {
            Host h = LogonController.getInstance().getHostById(office.getStrId());
            return LogonController.getInstance().getLogonFd(office.getStrId()) != -1 && h != null
                    && h.getChannels().size() == 2 && h.isRecordEnable();
        });
    }

    private static Host host(String caption, String productId) {
        Host host = new Host();
        host.setStrCaption(caption);
        host.setStrProductId(productId);
        host.setUsername("admin");
        host.setPassword("1111");
        host.setiConnType(Enum.ConnType.P2P.getValue());
        BusinessController.getInstance().addLocalP2PHost(host);
        return host;
    }

    /** Runs the main looper until the condition holds; fails after ms. */
    public static void waitFor(BooleanSupplier condition, long ms) {
        long end = System.currentTimeMillis() + ms;
        while (!condition.getAsBoolean()) {
            assertTrue("timed out", System.currentTimeMillis() < end);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** Runs the main looper for ms of real time. */
    public static void run(long ms) {
        long end = System.currentTimeMillis() + ms;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                throw new RuntimeException(e);
            }
        }
    }
}
