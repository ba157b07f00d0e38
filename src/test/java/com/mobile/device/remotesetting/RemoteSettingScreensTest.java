/*
 * Each test logs on a two-channel recorder, opens one setting screen from the menu and waits for
 * the device's values to load. It then changes one thing, reads the device's answer back, and in
 * most cases opens the screen a second time to show the new value is read again.
 * logonTwoChannelDevice must run first, because it sets the host and menu fields that screen and
 * holds use. The device config seeds command 2 (push), 7 (clock fields), 16 (address and ports)
 * and 40 (per-channel alarm and alarm input flags). It also adds two alarm inputs and a guest
 * user.
 */
package com.mobile.device.remotesetting;

import android.app.Activity;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.device.remotesetting.RecordModeTest.start;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

/** The system, network, users, alarm and alarm-input screens, each opened from the menu, twice. */
@RunWith(RobolectricTestRunner.class)
public class RemoteSettingScreensTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    Host host;
    MfrmRemoteSettingMenuController menu;

    /**
     * Both replacements edit the JSON that device built. One puts alarmInCount 2 before devType.
     * The other closes the admin entry at "auth":4} and appends a guest user with auth 1 and
     * password 2222.
     */
    void logonTwoChannelDevice() throws Exception {
        host = logon(tmp.getRoot(), device(0, "20180101", "{\"2\":{\"enabled\":1},\"7\":{\"year\":2020,\"month\":1,\"day\":2,\"hour\":3,"
                + "\"minute\":4,\"second\":5},\"16\":{\"ip\":\"192.168.1.64\",\"port\":3000,\"http_port\":80},"
                + "\"40\":{\"alarm_enable\":[1,0],\"alarmin_enable\":[0,1]}}", "Door", "Hall")
                .replace("\"devType\"", "\"alarmInCount\":2,\"devType\"")
                .replace("\"auth\":4}", "\"auth\":4},{\"name\":\"guest\",\"password\":\"2222\",\"auth\":1}"));
        menu = open(host);
    }

    <T extends Activity> T screen(int row, Class<T> cls) {
        // Each call clicks once and removes one started intent, so opening a screen again needs a
        // new call.
        menu.findViewById(row).performClick();
        return start(cls, shadowOf(menu).getNextStartedActivity());
    }

    static String text(Activity screen, int id) {
        return ((TextView) screen.findViewById(id)).getText().toString();
    }

    static void click(ListView list, int position) {
        list.performItemClick(list.getAdapter().getView(position, null, list), position, position);
    }

    /** The device's answer to cmd holds value under key. */
    boolean holds(int cmd, String key, String value) {
        try {
            return value.equals(String.valueOf(config(host, cmd, 0).opt(key)));
        } catch (Exception e) {
            throw new RuntimeException(e);
        }
    }

    @Test
    public void systemTimeSetToPhoneTime() throws Exception {
        logonTwoChannelDevice();
        final Activity system = screen(R.id.txt_rs_system, MfrmRemoteSettingSystemConfigurationController.class);
        // The screen formats command 7's year to second fields as 2020-01-02 03:04:05.
        waitFor(() -> "2020-01-02 03:04:05".equals(text(system, R.id.txt_rs_system_time)), 5000);
        system.findViewById(R.id.btn_rs_system_sync).performClick();
        waitFor(() -> ShadowToast.showedToast(system.getString(R.string.remote_setting_system_configuration_synchronize_successed)), 5000);
        final String sent = text(system, R.id.txt_rs_system_time);
        // Sync sends the phone's clock, so the shown time moves off the seeded 2020 date.
        assertTrue(sent, !sent.startsWith("2020-01-02"));
        final Activity again = screen(R.id.txt_rs_system, MfrmRemoteSettingSystemConfigurationController.class);
        // A fresh screen reads the device again and must show exactly the time that was sent.
        waitFor(() -> sent.equals(text(again, R.id.txt_rs_system_time)), 5000);
    }

    @Test
    public void networkAddressAndPortsShown() throws Exception {
        logonTwoChannelDevice();
        final Activity network = screen(R.id.txt_rs_network, MfrmRemoteSettingNetworkConfigurationController.class);
        // Each label starts with its caption text, so only the ending value is checked.
        waitFor(() -> text(network, R.id.txt_rs_network_ip).endsWith("192.168.1.64"), 5000);
        assertTrue(text(network, R.id.txt_rs_network_port).endsWith(" 3000"));
        assertTrue(text(network, R.id.txt_rs_network_http_port).endsWith(" 80"));
    }

    @Test
    public void userPasswordChangedWhenTypedTwiceAlike() throws Exception {
        logonTwoChannelDevice();
        final Activity users = screen(R.id.txt_rs_account, MfrmRemoteSettingUsersManageController.class);
        final ListView list = (ListView) users.findViewById(R.id.lv_rs_users);
        // The adapter is set after the user list loads, and its two rows are admin and guest.
        waitFor(() -> list.getAdapter() != null && list.getAdapter().getCount() == 2, 5000);
        click(list, 1);
        ((EditText) users.findViewById(R.id.edit_rs_users_password)).setText("5678");
        ((EditText) users.findViewById(R.id.edit_rs_users_confirm)).setText("5679");
        users.findViewById(R.id.btn_rs_users_save).performClick();
        // A confirm entry that differs is refused with a toast before anything is sent.
        assertTrue(ShadowToast.showedToast(users.getString(R.string.input_different_password)));
        ((EditText) users.findViewById(R.id.edit_rs_users_confirm)).setText("5678");
        users.findViewById(R.id.btn_rs_users_save).performClick();
        waitFor(() -> ShadowToast.showedToast(users.getString(R.string.device_remotesetting_usersmanage_moify_password_success)), 5000);
        String read = config(host, 36, 0).getJSONArray("UserInfo").toString();
        // Only the guest's password changes, and admin keeps 1111.
        assertTrue(read, read.contains("\"name\":\"guest\",\"password\":\"5678\"") && read.contains("\"password\":\"1111\""));
    }

    @Test
    public void channelAlarmsSwitched() throws Exception {
        logonTwoChannelDevice();
        final Activity alarm = screen(R.id.txt_rs_alarm, MfrmRemoteSettingAlarmConfigurationController.class);
        final ListView list = (ListView) alarm.findViewById(R.id.lv_rs_alarm);
        // alarm_enable [1,0] checks channel 0 and leaves channel 1 unchecked.
        waitFor(() -> list.isItemChecked(0), 5000);
        assertTrue(!list.isItemChecked(1));
        click(list, 0);
        click(list, 1);
        // Toggling both rows flips [1,0] to [0,1], written under command 40.
        waitFor(() -> holds(40, "alarm_enable", "[0,1]"), 5000);
        // The alarm push is stored under command 2, so switching channel alarms must leave it at
        // 1.
        assertTrue("the alarm push is another setting", holds(2, "enabled", "1"));
        final ListView again = (ListView) screen(R.id.txt_rs_alarm, MfrmRemoteSettingAlarmConfigurationController.class)
                .findViewById(R.id.lv_rs_alarm);
        waitFor(() -> again.isItemChecked(1), 5000);
        assertTrue(!again.isItemChecked(0));
    }

    @Test
    public void alarmInputsSwitched() throws Exception {
        logonTwoChannelDevice();
        final Activity inputs = screen(R.id.txt_rs_port_alarm, MfrmRemoteSettingPortAlarmConfigurationController.class);
        final ListView list = (ListView) inputs.findViewById(R.id.lv_rs_alarm);
        waitFor(() -> list.isItemChecked(1), 5000);
        // The row count comes from alarmInCount 2, not from the channel list.
        assertEquals(2, list.getAdapter().getCount());
        click(list, 0);
        // Toggling input 0 turns [0,1] into [1,1].
        waitFor(() -> holds(40, "alarmin_enable", "[1,1]"), 5000);
        final ListView again = (ListView) screen(R.id.txt_rs_port_alarm, MfrmRemoteSettingPortAlarmConfigurationController.class)
                .findViewById(R.id.lv_rs_alarm);
        waitFor(() -> again.isItemChecked(0) && again.isItemChecked(1), 5000);
    }
}
