/*
 * Exercises the local playback screen on a ten-second recording written into the recording folder
 * and registered in the store. open starts the SDK, sets one screenshot per capture, writes and
 * records the file, and starts MfrmLocalPlayController with that entry. It then calls each
 * surfaceCreated callback by hand, since the test surface is never created on its own. shaft reads
 * the time axis position, which the tests poll through Jobs.waitFor while the main looper runs.
 * One test covers progress, pause, seek, single-frame step, speed limits and capture; the other
 * covers the speed reset and playing again from the end.
 */
package com.mobile.mainframe.files;

import android.content.Intent;
import android.view.SurfaceHolder;
import android.view.SurfaceView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.CommonUtil;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.vo.SystemConfig;
import com.mobile.mainframe.filemanage.LocalPlayTimeShaftView;
import com.mobile.mainframe.filemanage.MfrmLocalPlayController;
import com.mobile.mainframe.filemanage.MfrmLocalPlayView;
import com.mobile.wiget.business.BusinessController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class LocalPlayJobsTest {

	/**
	 * A fresh folder for each test, holding the world file that Jobs.start writes.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	static String shaft(MfrmLocalPlayController activity) {
		// Formats to whole seconds with zero-padded fixed-width fields, so plain string comparison
		// orders the times correctly.
		return new SimpleDateFormat("yyyy-MM-dd HH:mm:ss").format(
				((LocalPlayTimeShaftView) activity.findViewById(R.id.localplay_timeshaft)).getCurTimeShaftTime().getTime());
	}

	/** Local playback of a ten-second recording of channel c1, as the live view records it, once the surface is there. */
	MfrmLocalPlayController open() throws Exception {
		Jobs.start(tmp.getRoot(), "{}");
		SystemConfig config = BusinessController.getInstance().getSystemConfig();
		// One screenshot per press, so the first capture adds exactly one picture entry.
		config.setScreenshots_number(1);
		BusinessController.getInstance().setSystemConfig(config);
		// The name carries host, channel and start time; the one-line body is what the SDK is
		// given to open as this recording.
		File file = new File(AppMacro.RECORDFILE_PATH, "Shop-Door-20240501100000.sdv");
		file.getParentFile().mkdirs();
		Files.write(file.toPath(), "STANDIN-RECORD {\"channel\":0,\"start\":0,\"end\":10000}\n".getBytes(StandardCharsets.UTF_8));
		// Registered as type 0, a recording, on channel c1 with an empty image path.
		FileManageJobsTest.record("Shop-Door(10:00:00)", "c1", 0, "2024-05-01 10:00:00", file.getPath(), "");
		RecodeFile recodeFile = BusinessController.getInstance().getAllRecordFiles().get(0);
		// Sets the end to ten seconds after the start, matching the recording's length, on the
		// entry that is passed in the intent.
		recodeFile.setStrEndTime("10:00:10");

		MfrmLocalPlayController activity = Robolectric.buildActivity(MfrmLocalPlayController.class,
				new Intent().putExtra("bundleRecord", recodeFile)).setup().get();
		SurfaceView surface = (SurfaceView) activity.findViewById(R.id.filemanage_localplay_surfaceview);
		// Iterates over a copy, so a callback that changes the holder's callback list while it
		// runs does not disturb the loop.
		for (SurfaceHolder.Callback callback : new ArrayList<SurfaceHolder.Callback>(shadowOf(surface).getFakeSurfaceHolder().getCallbacks())) {
			callback.surfaceCreated(surface.getHolder());
		}
		return activity;
	}

	@Test
	public void playsPausesSpeedsStepsSeeksAndCaptures() throws Exception {
		MfrmLocalPlayController activity = open();
		// progress: the shaft follows the play time from the file's start
		Jobs.waitFor(() -> shaft(activity).compareTo("2024-05-01 10:00:01") >= 0, 5000);

		// isPlayState is true while paused: this click pauses the playback that began when the
		// activity opened.
		activity.findViewById(R.id.img_remoteplay_videoplay).performClick();
		MfrmLocalPlayView view = (MfrmLocalPlayView) activity.findViewById(R.id.filemanage_localplay_view);
		assertTrue(view.isPlayState());
		Calendar half = CommonUtil.calendarFromString("2024-05-01 10:00:05");
		// Seeking to the middle while paused should leave the shaft exactly on 10:00:05.
		view.onMoveTimeShaftChangeUp(half);
		Jobs.waitFor(() -> shaft(activity).equals("2024-05-01 10:00:05"), 5000);
		// A single-frame step moves the shaft 40 ms past 10:00:05.
		activity.findViewById(R.id.img_remoteplay_singleframeremoteplay).performClick();
		Jobs.waitFor(() -> ((LocalPlayTimeShaftView) activity.findViewById(R.id.localplay_timeshaft)).getCurTimeShaftTime()
				.get(Calendar.MILLISECOND) == 40, 5000);

		// Starting from normal speed, each press doubles it: X2, X4, then X8 on the third press;
		// the fourth is refused with the fast-error toast.
		for (int i = 0; i < 4; i++) {
			activity.findViewById(R.id.img_remoteplay_speed).performClick();
			if (i == 2) {
				assertEquals("X8.0", ShadowToast.getTextOfLatestToast());
			}
		}
		assertEquals(activity.getString(R.string.filemanage_localplay_fast_error), ShadowToast.getTextOfLatestToast());
		// From X8, the second press of rew is answered with the backward-already toast.
		activity.findViewById(R.id.img_remoteplay_rew).performClick();
		activity.findViewById(R.id.img_remoteplay_rew).performClick();
		assertEquals(activity.getString(R.string.filemanage_localplay_backward_already), ShadowToast.getTextOfLatestToast());

		// capture: a picture file and its entry in the file list
		activity.findViewById(R.id.img_bottom_localplay_partscreen).performClick();
		// The new capture is listed first, ahead of the recording.
		List<RecodeFile> files = BusinessController.getInstance().getAllRecordFiles();
		assertEquals(2, files.size());
		assertTrue(files.get(0).getStrFileName().startsWith("Shop-Door("));
		assertEquals(1, files.get(0).getiFileType());
		assertEquals("c1", files.get(0).getStrChannelId());
		// The picture path is the picture folder plus the host-channel prefix of the recording's
		// file name.
		assertTrue(files.get(0).getStrSavePath().startsWith(AppMacro.PICTURE_PATH + "Shop-Door-"));
		assertTrue(new File(files.get(0).getStrSavePath()).isFile());

		// three captures a press: three more pictures, none written over
		SystemConfig config = BusinessController.getInstance().getSystemConfig();
		// Three shots per press: one press must add three pictures, and counting distinct paths in
		// a set shows that none of the four overwrote another.
		config.setScreenshots_number(3);
		BusinessController.getInstance().setSystemConfig(config);
		activity.findViewById(R.id.img_bottom_localplay_partscreen).performClick();
		Set<String> pictures = new HashSet<>();
		for (RecodeFile file : BusinessController.getInstance().getAllRecordFiles()) {
			if (file.getiFileType() == 1) {
				pictures.add(file.getStrSavePath());
			}
		}
		assertEquals(4, pictures.size());
	}

	@Test
	public void playAtTheEndStartsAgainAndPlayPauseResetsTheSpeed() throws Exception {
		MfrmLocalPlayController activity = open();
		MfrmLocalPlayView view = (MfrmLocalPlayView) activity.findViewById(R.id.filemanage_localplay_view);
		activity.findViewById(R.id.img_remoteplay_speed).performClick();
		activity.findViewById(R.id.img_remoteplay_speed).performClick();
		// Two presses from normal speed give X4.
		assertEquals("X4.0", ShadowToast.getTextOfLatestToast());
		activity.findViewById(R.id.img_remoteplay_videoplay).performClick();
		// Pausing and playing again resets the speed, so the next press shows X2 rather than X8.
		activity.findViewById(R.id.img_remoteplay_videoplay).performClick();
		activity.findViewById(R.id.img_remoteplay_speed).performClick();
		assertEquals("X2.0", ShadowToast.getTextOfLatestToast());

		// at the end the player pauses; play opens the file again from its start
		view.onMoveTimeShaftChangeUp(CommonUtil.calendarFromString("2024-05-01 10:00:10"));
		// Seeking to the file's end, 10:00:10, pauses the player.
		Jobs.waitFor(view::isPlayState, 3000);
		activity.findViewById(R.id.img_remoteplay_videoplay).performClick();
		assertTrue(!view.isPlayState());
		// Playing from the end reopens the file from its start, so the shaft falls back before
		// 10:00:03.
		Jobs.waitFor(() -> shaft(activity).compareTo("2024-05-01 10:00:03") < 0, 5000);
	}
}
