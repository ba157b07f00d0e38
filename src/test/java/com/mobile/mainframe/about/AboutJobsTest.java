/*
 * Robolectric tests for the help and about screens: version display and update download, the help
 * pages, and feedback. Jobs.start gets a temporary folder and a JSON body whose app version the
 * version check will report. openAbout then builds MainActivity, waits until that check has either
 * started an activity or written app_version preferences, opens help and about, and clears started
 * activities so each test sees only its own. The installed version shown is 1.0.0, so the version
 * passed in decides whether an update is offered. Feedback is checked through the record that
 * lastFeedback returns after submit.
 */
package com.mobile.mainframe.about;

import android.app.DownloadManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.view.View;
import android.webkit.WebView;
import android.widget.EditText;
import android.widget.ListView;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.UIMacro;
import com.mobile.common.util.AppTestInnerNetUtil;
import com.mobile.jni.StandInCloud;
import com.mobile.mainframe.files.Jobs;
import com.mobile.mainframe.main.MainActivity;

import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowDownloadManager;
import org.robolectric.shadows.ShadowToast;
import org.robolectric.shadows.ShadowWindowManagerImpl;

import java.io.File;
import java.io.InputStream;
import java.nio.charset.StandardCharsets;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class AboutJobsTest {

	/**
	 * A fresh root for each test, handed to Jobs.start.
	 */
	@Rule
	public TemporaryFolder tmp = new TemporaryFolder();

	@Before
	public void setUp() {
		// A static flag, so every test resets it to the same starting value.
		UIMacro.IS_FIRST_ENTER = true;
	}

	/** MainActivity as the app reaches it, having checked the app version, showing help and about. */
	static MainActivity openAbout(TemporaryFolder tmp, String appVersion) throws Exception {
		// The download path embeds the same version, which the download test later matches.
		Jobs.start(tmp.getRoot(), "{\"app\": {\"version\": \"" + appVersion + "\", \"filePath\": \"http://127.0.0.1:9/EasyLive-"
				+ appVersion + ".apk\", \"param\": \"Faster playback\"}}");
		MainActivity activity = Robolectric.buildActivity(MainActivity.class).setup().get();
		// Waits up to 5000 ms for the startup version check: an activity started, or version data
		// stored.
		Jobs.waitFor(() -> shadowOf(activity).peekNextStartedActivity() != null
				|| activity.getSharedPreferences("app_version", 0).getAll().size() > 0, 5000);
		activity.findViewById(R.id.relativelay_helpabout).performClick();
		// The about panel may appear later, so wait until its version label exists.
		Jobs.waitFor(() -> activity.findViewById(R.id.txt_helpabout_version) != null, 5000);
		shadowOf(activity).clearNextStartedActivities();
		return activity;
	}

	@Test
	public void aboutShowsVersionQrAndDownloadsANewerApp() throws Exception {
		PackageInfo downloads = new PackageInfo();
		downloads.packageName = "com.android.providers.downloads";
		// Makes the shadow package manager report the downloads provider as installed when the app
		// asks.
		shadowOf(RuntimeEnvironment.getApplication().getPackageManager()).installPackage(downloads);
		MainActivity activity = openAbout(tmp, "9.0.0");
		// The label is the app name followed by the installed version, 1.0.0.
		assertEquals(activity.getString(R.string.app_name) + "1.0.0",
				((TextView) activity.findViewById(R.id.txt_helpabout_version)).getText().toString());
		assertTrue(new File(AppMacro.QRCODE_IMAGE_PATH + "qrcode.bmp").length() > 0);
		// 9.0.0 is newer than 1.0.0, so the update marker shows.
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_helpabout_updata).getVisibility());

		activity.findViewById(R.id.relativelayout_helpabout_versioncheck).performClick();
		Jobs.waitFor(() -> ShadowDialog.getLatestDialog() != null, 5000);
		TextView params = (TextView) ShadowDialog.getLatestDialog().findViewById(R.id.txt_helpabout_versioncheck_params);
		// The dialog shows the new version in brackets, then the param text on the next line.
		assertTrue(params.getText().toString().contains("(9.0.0)\nFaster playback"));
		ShadowDialog.getLatestDialog().findViewById(R.id.rl_helpabout_versioncheck_yes).performClick();
		ShadowDownloadManager downloads2 = shadowOf((DownloadManager) activity.getSystemService(Context.DOWNLOAD_SERVICE));
		assertEquals(1, downloads2.getRequestCount());
		// The download id is stored in downloadcomplete under the key refernece, spelt as in the
		// app. -1 means nothing was stored.
		long id = activity.getSharedPreferences("downloadcomplete", 0).getLong("refernece", -1);
		assertEquals("http://127.0.0.1:9/EasyLive-9.0.0.apk", shadowOf(downloads2.getRequest(id)).getUri().toString());
		// Once the download is queued, the update marker is hidden.
		assertEquals(View.GONE, activity.findViewById(R.id.img_helpabout_updata).getVisibility());

		// five quick taps on the QR code offer the inner-net switch
		for (int i = 0; i < 5; i++) {
			activity.findViewById(R.id.img_qrcodepic).performClick();
		}
		// Confirming the dialog turns the inner-net state on.
		ShadowDialog.getLatestDialog().findViewById(R.id.txt_commom_dialog_sure).performClick();
		assertTrue(AppTestInnerNetUtil.getAppInnerNetState(activity));
		// Turns it back off so the stored state does not carry into other tests.
		AppTestInnerNetUtil.setAppTestInnerNet(activity, false);

		activity.findViewById(R.id.relativelayout_helpabout_help).performClick();
		assertEquals(MfrmHelpController.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
		activity.findViewById(R.id.relativelayout_helpabout_feedback).performClick();
		assertEquals(MfrmFeedBackController.class.getName(), shadowOf(activity).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void versionCheckWithoutNewerVersionOnlyInforms() throws Exception {
		MainActivity activity = openAbout(tmp, "1.0.0");
		// The same version as installed, so no marker.
		assertEquals(View.GONE, activity.findViewById(R.id.img_helpabout_updata).getVisibility());
		activity.findViewById(R.id.relativelayout_helpabout_versioncheck).performClick();
		Jobs.waitFor(() -> ShadowToast.getTextOfLatestToast() != null, 5000);
		assertEquals(activity.getString(R.string.mainframe_helpabout_setting_dialogToast), ShadowToast.getTextOfLatestToast());
		// Without a newer version only a toast appears: no dialog, nothing started.
		assertNull(ShadowDialog.getLatestDialog());
		assertNull(shadowOf(activity).getNextStartedActivity());
	}

	@Test
	public void aVersionWithOneMorePartIsNewer() throws Exception {
		MainActivity activity = openAbout(tmp, "1.0.0.1");
		assertEquals(View.VISIBLE, activity.findViewById(R.id.img_helpabout_updata).getVisibility());
	}

	@Test
	public void helpPagesComeFromTheGuideAndStartClosesThem() throws Exception {
		MfrmHelpController help = Robolectric.buildActivity(MfrmHelpController.class).setup().get();
		help.findViewById(R.id.rl_help_file_manage).performClick();
		Intent intent = shadowOf(help).getNextStartedActivity();
		// File management opens the function page with helpType 4.
		assertEquals("4", intent.getStringExtra("helpType"));
		MfrmHelpFunctionIconActivity page = Robolectric.buildActivity(MfrmHelpFunctionIconActivity.class, intent).setup().get();
		WebView web = (WebView) page.findViewById(R.id.activity_help_function_icon_view);
		String url = shadowOf(web).getLastLoadedUrl();
		// The page loads the English file-manager guide from the app's assets.
		assertEquals("file:///android_asset/guide/help_fileManager_en.html", url);
		try (InputStream in = page.getAssets().open(url.substring("file:///android_asset/".length()))) {
			assertTrue(new String(in.readAllBytes(), StandardCharsets.UTF_8).contains("href=\"http://start/\""));
		}
		// other links stay on the page; http://start/ closes it
		assertTrue(shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://example.com/"));
		assertFalse(page.isFinishing());
		shadowOf(web).getWebViewClient().shouldOverrideUrlLoading(web, "http://start/");
		assertTrue(page.isFinishing());

		help.findViewById(R.id.rl_help_faq).performClick();
		// The FAQ entry sends helpType 9.
		assertEquals("9", shadowOf(help).getNextStartedActivity().getStringExtra("helpType"));
		help.findViewById(R.id.rl_help_remote_setting).performClick();
		// This entry starts nothing.
		assertNull(shadowOf(help).getNextStartedActivity());
	}

	/**
	 * The module list sits in a window added through the window manager, outside the activity's
	 * content, so each window's views are searched.
	 */
	static ListView modules(MfrmFeedBackController activity) {
		ShadowWindowManagerImpl wm = Shadow.extract(activity.getWindowManager());
		for (View v : wm.getViews()) {
			if (v.findViewById(R.id.lv_fuction_module) != null) {
				return (ListView) v.findViewById(R.id.lv_fuction_module);
			}
		}
		// Fails the test if no window holds the list.
		throw new AssertionError("no module list");
	}

	@Test
	public void feedbackSendsTextContactAndModule() throws Exception {
		// An empty JSON body for the feedback flow.
		Jobs.start(tmp.getRoot(), "{}");
		MfrmFeedBackController activity = Robolectric.buildActivity(MfrmFeedBackController.class).setup().get();
		EditText text = (EditText) activity.findViewById(R.id.etxt_feed_back_ideatext);
		// an empty text is refused
		activity.findViewById(R.id.btn_feed_back_submit).performClick();
		// Submitting with empty text only shows a toast.
		assertEquals(activity.getString(R.string.feed_back_enter_details), ShadowToast.getTextOfLatestToast());
		// at most 300 characters
		text.setText(new String(new char[310]).replace('\0', 'a'));
		assertEquals(300, text.getText().length());
		assertEquals("300/300", ((TextView) activity.findViewById(R.id.text_feed_back_ideatext)).getText().toString());
		text.setText("  The picture freezes  ");
		((EditText) activity.findViewById(R.id.edit_user_contact)).setText("ann lee@example.com");
		activity.findViewById(R.id.rl_problem_module).performClick();
		ListView list = modules(activity);
		String files = activity.getString(R.string.main_menu_file_management);
		int position = 0;
		// Scans the adapter for the file-management entry; if it is missing, getItem runs past the
		// end and throws.
		while (!files.equals(list.getAdapter().getItem(position))) {
			position++;
		}
		// No view is passed; position serves as both position and id.
		list.performItemClick(null, position, position);
		activity.findViewById(R.id.btn_feed_back_submit).performClick();
		// Submit finishes the activity once sending completes.
		Jobs.waitFor(activity::isFinishing, 5000);
		assertEquals(activity.getString(R.string.feed_back_thank), ShadowToast.getTextOfLatestToast());
		// The surrounding spaces are trimmed, and the inner spaces are sent form-encoded as +.
		assertEquals("The+picture+freezes", StandInCloud.lastFeedback().getString("content"));
		// The contact is encoded the same way, with @ sent as %40.
		assertEquals("ann+lee%40example.com", StandInCloud.lastFeedback().getString("contact"));
		assertEquals(files, StandInCloud.lastFeedback().getString("module"));
		assertEquals("android", StandInCloud.lastFeedback().getString("system"));
	}
}
