/*
 * Drives MfrmShowImageController, the pager that shows stored pictures and recordings, as the file
 * list and the live view start it. The first test stores a picture and a generated video and opens
 * the viewer on the picture. It checks rotation, sharing, playing the video page, conversion when
 * the video is shared, and deletion until the screen closes. The second passes a capture carrying
 * only its image path and checks that deletion finds the stored entry by that path. Each test
 * starts the SDK itself through Jobs.start before storing files.
 */
package com.mobile.mainframe.files;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.view.View;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.vo.RecodeFile;
import com.mobile.mainframe.filemanage.ImageFragment;
import com.mobile.mainframe.filemanage.MfrmLocalPlayController;
import com.mobile.mainframe.filemanage.MfrmShowImageController;
import com.mobile.wiget.business.BusinessController;

import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class ShowFileJobsTest {

	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	/** A one-second video made by Debian's ffmpeg, in the folder the app records into. */
	static File video(String name) throws Exception {
		File file = new File(AppMacro.RECORDFILE_PATH, name);
		file.getParentFile().mkdirs();
		// A one-second 176x144 test pattern at 5 frames a second, encoded as MPEG-4; -y overwrites
		// an earlier file of the same name, and inheritIO puts ffmpeg's errors in the test output.
		Process p = new ProcessBuilder("ffmpeg", "-y", "-loglevel", "error", "-f", "lavfi", "-i",
				"testsrc=duration=1:size=176x144:rate=5", "-c:v", "mpeg4", file.getPath()).inheritIO().start();
		// A nonzero exit fails the test; if ffmpeg cannot be started at all, start throws before
		// this line.
		assertEquals(0, p.waitFor());
		return file;
	}

	/**
	 * Starts the viewer the way the file list does: the full list, the index of the file to show,
	 * and tag 1.
	 */
	static MfrmShowImageController show(ArrayList<RecodeFile> list, int index) {
		Intent intent = new Intent();
		intent.putExtra("list", list);
		intent.putExtra("index", index);
		intent.putExtra("tag", 1);
		return Robolectric.buildActivity(MfrmShowImageController.class, intent).setup().get();
	}

	static ImageFragment page(MfrmShowImageController activity, String name) {
		// Matches pages by the file name in their "recodeFile" argument; returns null until the
		// pager has built that page, which is why callers wait on it.
		for (Fragment f : activity.getSupportFragmentManager().getFragments()) {
			if (f instanceof ImageFragment && name.equals(((RecodeFile) f.getArguments().getSerializable("recodeFile")).getStrFileName())) {
				return (ImageFragment) f;
			}
		}
		return null;
	}

	static Uri sharedFile(Activity activity) {
		// Sharing goes through a chooser, so the send intent is the chooser's EXTRA_INTENT and the
		// file is that intent's EXTRA_STREAM.
		Intent chooser = shadowOf(activity).getNextStartedActivity();
		Intent send = chooser.getParcelableExtra(Intent.EXTRA_INTENT);
		return send.getParcelableExtra(Intent.EXTRA_STREAM);
	}

	@Test
	public void pagesRotatesSharesPlaysAndDeletes() throws Exception {
		Jobs.start(tmp.getRoot(), "{}");
		File picture = new File(AppMacro.PICTURE_PATH, "Door-1.jpg");
		picture.getParentFile().mkdirs();
		// Three bytes are not a real image; the test checks only rotation values and paths on this
		// page.
		Files.write(picture.toPath(), new byte[] {1, 2, 3});
		File video = video("Door-20240501100000.mp4");
		FileManageJobsTest.record("Door(10:00:00)", "c1", 1, "2024-05-01 10:00:00", picture.getPath(), picture.getPath());
		FileManageJobsTest.record("Door video", "c1", 0, "2024-05-01 11:00:00", video.getPath(), picture.getPath());
		ArrayList<RecodeFile> list = BusinessController.getInstance().getAllRecordFiles();
		// Index 1 is the picture: the store lists the 11:00 video first, as the later use of
		// list.get(0) as the video shows.
		MfrmShowImageController activity = show(list, 1);
		Jobs.waitFor(() -> page(activity, "Door(10:00:00)") != null, 5000);

		activity.findViewById(R.id.img_showimgview_turn_right).performClick();
		// Turning right adds 90; two left turns then give 270 rather than -90, so rotation wraps
		// modulo 360.
		assertEquals(90, page(activity, "Door(10:00:00)").getRotation());
		activity.findViewById(R.id.img_showimgview_turn_left).performClick();
		activity.findViewById(R.id.img_showimgview_turn_left).performClick();
		assertEquals(270, page(activity, "Door(10:00:00)").getRotation());
		activity.findViewById(R.id.img_showimgview_bottom_share).performClick();
		// A picture is shared as its own file.
		assertEquals(picture.getPath(), sharedFile(activity).getPath());

		// the video's page: no rotation; a tap plays it, share converts it to mp4 first
		((ViewPager) activity.findViewById(R.id.pager_activity_filedetails)).setCurrentItem(0);
		// A video page hides the rotation controls.
		assertEquals(View.GONE, activity.findViewById(R.id.img_showimgview_turn_right).getVisibility());
		// Called directly with the video entry, as a tap on the page would be; it starts local
		// playback with that entry as "bundleRecord".
		activity.onClickPhotoView(list.get(0));
		Intent play = shadowOf(activity).getNextStartedActivity();
		assertEquals(MfrmLocalPlayController.class.getName(), play.getComponent().getClassName());
		assertEquals(video.getPath(), ((RecodeFile) play.getSerializableExtra("bundleRecord")).getStrSavePath());
		activity.findViewById(R.id.img_showimgview_bottom_share).performClick();
		// Conversion runs before the share starts, so the test waits up to 20 s for the chooser.
		Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null, 20000);
		File mp4 = new File(sharedFile(activity).getPath());
		assertEquals(AppMacro.RECORDFILE_PATH + "td_out.mp4", mp4.getPath());
		assertTrue(mp4.length() > 0);

		// delete both; the screen closes with the files left
		activity.findViewById(R.id.img_showimgview_bottom_delete).performClick();
		// The first delete removes the video page shown, leaving one entry in the store.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		assertEquals(1, BusinessController.getInstance().getAllRecordFiles().size());
		activity.findViewById(R.id.img_showimgview_bottom_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		// Deleting the last entry finishes the screen with RESULT_OK.
		assertTrue(activity.isFinishing());
		assertEquals(Activity.RESULT_OK, shadowOf(activity).getResultCode());
		assertEquals(0, BusinessController.getInstance().getAllRecordFiles().size());
	}

	@Test
	public void aCaptureShownFromTheLiveViewIsDeletedByItsPath() throws Exception {
		Jobs.start(tmp.getRoot(), "{}");
		// Both captures get the default "/sdcard/" paths; only Door's path matches the entry
		// passed below.
		FileManageJobsTest.record("Door(10:00:00)", "c1", 1, "2024-05-01 10:00:00");
		FileManageJobsTest.record("Yard(10:00:00)", "c2", 1, "2024-05-01 10:00:00");
		// the live view passes only the picture, without its id
		RecodeFile capture = new RecodeFile();
		// The entry has no id, only its image path and type 1, so deletion has to match the stored
		// Door capture by that path.
		capture.setStrImage("/sdcard/Door(10:00:00)");
		capture.setiFileType(1);
		ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();
		list.add(capture);
		Intent intent = new Intent().putExtra("list", list).putExtra("index", 0).putExtra("tag", 0);
		MfrmShowImageController activity = Robolectric.buildActivity(MfrmShowImageController.class, intent).setup().get();
		activity.findViewById(R.id.img_showimgview_bottom_delete).performClick();
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		assertTrue(activity.isFinishing());
		ArrayList<RecodeFile> left = BusinessController.getInstance().getAllRecordFiles();
		assertEquals(1, left.size());
		// The other capture is left untouched.
		assertEquals("Yard(10:00:00)", left.get(0).getStrFileName());
	}
}
