/*
 * Robolectric tests for a camera's storage screen: reading one disk, confirming a format, showing
 * progress, and ending in either success or failure, over a normal logon and over DDNS. camera()
 * describes one disk through config entry "58", with size 32000, 28000 free and 4000 used, and its
 * flag decides whether the format fails. All three tests share formatFirstDisk, which goes from
 * the menu to the disk screen, presses format, confirms, and leaves the button disabled.
 * formatButton and size read row 0 by building it anew from the adapter.
 */
package com.mobile.device.remotesetting;

import android.view.View;
import android.widget.Button;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.MfrmSmartDiskController;

import org.json.JSONObject;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import static com.mobile.device.remotesetting.RecordModeTest.start;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.open;
import static com.mobile.device.remotesetting.RemoteSettingMenuTest.shown;
import static com.mobile.device.remotesetting.RemoteSettingWorld.*;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class SmartDiskTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    /**
     * fails is written into formatFails as a JSON true or false literal.
     */
    static String camera(boolean fails) {
        return device(2, "20180101", "{\"58\":{\"diskcnt\":1,\"disk_info\":[{\"disk_id\":1,\"disk_free\":28000,\"diskname\":\"SD\","
                + "\"disk_used\":4000,\"disk_size\":32000,\"subareacnt\":1,\"useforbackup\":0,\"formatstate\":0,\"sleepstate\":0,"
                + "\"formatFails\":" + fails + "}]}}", "Cam");
    }

    static Button formatButton(MfrmSmartDiskController disk) {
        ListView list = (ListView) disk.findViewById(R.id.smart_disk_listview);
        // A fresh row view on each call, so its enabled state follows the adapter's data and its
        // click works only through a listener set in getView.
        return (Button) list.getAdapter().getView(0, null, list).findViewById(R.id.btn_disk_format);
    }

    static String size(MfrmSmartDiskController disk) {
        ListView list = (ListView) disk.findViewById(R.id.smart_disk_listview);
        return ((TextView) list.getAdapter().getView(0, null, list).findViewById(R.id.txt_disk_size)).getText().toString();
    }

    /** Opens the disk screen from the menu's format row and confirms a format of the first disk. */
    static MfrmSmartDiskController formatFirstDisk(Host host) throws Exception {
        final MfrmRemoteSettingMenuController menu = open(host);
        // The format row must be visible on the menu; otherwise the test stops before clicking.
        assertTrue(shown(menu, R.id.txt_rs_format));
        menu.findViewById(R.id.txt_rs_format).performClick();
        // Started with plain startActivity, so the next started activity is read rather than a
        // for-result request.
        final MfrmSmartDiskController disk = start(MfrmSmartDiskController.class, shadowOf(menu).getNextStartedActivity());
        waitFor(() -> ((ListView) disk.findViewById(R.id.smart_disk_listview)).getAdapter() != null, 5000);
        assertTrue(formatButton(disk).isEnabled());
        formatButton(disk).performClick();
        ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
        // The button is disabled right after confirming, while the format runs.
        assertTrue(!formatButton(disk).isEnabled());
        return disk;
    }

    /** The disk read, formatted after confirming, shown formatting, then empty when the device is done. */
    @Test
    public void diskFormatted() throws Exception {
        Host host = logon(tmp.getRoot(), camera(false));
        final MfrmSmartDiskController disk = formatFirstDisk(host);
        // Right after confirming, the size label still contains the old 28000.
        assertTrue(size(disk).contains("28000"));
        // The button is re-enabled once the format ends; the label then contains 32000, and the
        // device config holds formatstate 3 and disk_used 0.
        waitFor(() -> formatButton(disk).isEnabled(), 12000);
        assertTrue(size(disk).contains("32000"));
        JSONObject info = config(host, 58, 0).getJSONArray("disk_info").getJSONObject(0);
        assertEquals(3, info.getInt("formatstate"));
        assertEquals(0, info.getInt("disk_used"));
    }

    /** A failed format polls the device's failure state and says so. */
    @Test
    public void formatFailureReported() throws Exception {
        Host host = logon(tmp.getRoot(), camera(true));
        final MfrmSmartDiskController disk = formatFirstDisk(host);
        final String failed = disk.getString(R.string.format_disk_failed);
        // Waits up to 12 s for the failure toast; the device's formatstate is then -1.
        waitFor(() -> ShadowToast.showedToast(failed), 12000);
        assertEquals(-1, config(host, 58, 0).getJSONArray("disk_info").getJSONObject(0).getInt("formatstate"));
    }

    /** Over DDNS the end comes as an event: back is refused while formatting; success (progress 101) or failure (event 49). */
    @Test
    public void ddnsFormatEndsByEvent() throws Exception {
        Host host = logonDdns(tmp.getRoot(), camera(false));
        final MfrmSmartDiskController disk = formatFirstDisk(host);
        // Back is refused with a toast while the format runs, and the screen stays open.
        disk.findViewById(R.id.img_back).performClick();
        assertTrue(ShadowToast.showedToast(disk.getString(R.string.has_disk_formatting)));
        assertTrue(!disk.isFinishing());
        // event 50 with progress 101, then the disk re-read 5 s later
        waitFor(() -> formatButton(disk).isEnabled(), 12000);
        assertTrue(size(disk).contains("32000"));
        disk.findViewById(R.id.img_back).performClick();
        assertTrue(disk.isFinishing());

        // A second logon on the same temp folder with a failing disk: the button comes back, the
        // failure toast shows, and back then closes the screen.
        Host failing = logonDdns(tmp.getRoot(), camera(true));
        final MfrmSmartDiskController other = formatFirstDisk(failing);
        waitFor(() -> formatButton(other).isEnabled(), 5000);
        assertTrue(ShadowToast.showedToast(other.getString(R.string.format_disk_failed)));
        other.findViewById(R.id.img_back).performClick();
        assertTrue(other.isFinishing());
    }
}
