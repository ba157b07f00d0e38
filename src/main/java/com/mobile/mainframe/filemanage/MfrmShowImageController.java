/*
 * Shows a swipeable pager of recorded files passed in the launching Intent ("list", the starting
 * "index" and a "tag" source flag), keeping index in step with the selected page. It switches the
 * title and bottom bars between a video layout (file type 0) and an image layout with rotate
 * buttons. Tapping a page replays a video in MfrmLocalPlayController or toggles the bars for an
 * image. Images are shared directly, while a video is first converted by FFmpeg into a fixed
 * td_out.mp4, which is shared only if the run returns 0. Deletion goes through BusinessController,
 * and on leaving, setResultInfo returns the full record list with selection flags merged from this
 * screen's list.
 */
package com.mobile.mainframe.filemanage;

import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.view.ViewPager;
import android.view.KeyEvent;
import android.view.View;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.ffmpeg.FFmpegAPI;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.util.FileUtils;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.RecodeFile;
import com.mobile.common.youmeng.ViewMap;
import com.mobile.device.device.MDlgShareToOtherApplicationView;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;
import com.mobile.init.InitApplication;
import com.mobile.wiget.business.BusinessController;
import com.umeng.analytics.MobclickAgent;

import java.io.File;
import java.io.FileInputStream;
import java.util.ArrayList;

public class MfrmShowImageController extends FragmentActivity implements
		ImageViewPagerAdapter.ViewPagerAdapterDeleget, View.OnClickListener, ViewPager.OnPageChangeListener {

	private ImageViewPagerAdapter pagerAdapter;
	private PhotoViewPager viewPager;
	/**
	 * Replaced by the "list" extra in getBundle; init and most handlers read list.get(index), so
	 * it must be non-empty with index in range when init runs.
	 */
	private ArrayList<RecodeFile> list = new ArrayList<RecodeFile>();

	private ImageView img_showimgview_titlemenu_back;
	private TextView fileManageShowImgTitleTxt;
	private ImageButton fileManageTurnRigthImgBtn;
	private ImageButton fileManageTurnLeftImgBtn;
	private ImageButton fileManageShareImgBtn;
	private ImageButton fileManageDeleteImgBtn;
	private TextView fileManageTurnRigthTxt;
	private TextView fileManageTurnLeftTxt;
	private RelativeLayout fileManageShowImgTitleRL;
	private RelativeLayout fileManageShowImgBottomRL;
	public CircleProgressBarView circleProgressBarView;

	/**
	 * Position of the page shown, set from the "index" extra, updated by onPageSelected and
	 * clamped after deletes.
	 */
	private int index;
	/**
	 * Source flag from the "tag" extra, default 1: 1 deletes by record id and stays on the pager,
	 * 0 deletes by file path and closes the screen.
	 */
	private int fromView;

	private ArrayList<RecodeFile> recodeFiles;

	/**
	 * Page fragment last reported through onItemChange; it is null until then, and the rotate
	 * buttons do nothing while it is null.
	 */
	private ImageFragment fragment;
	/**
	 * True from the start of a video conversion until FFmpeg reports back; while it is set, the
	 * back key does not finish the screen.
	 */
	private boolean isShare;

	/**
	 * Compared with four hex characters from the recording's header; a match makes sdvToMp4
	 * re-encode the video to mpeg4 instead of copying the stream.
	 */
	private static final String VIDEO_H265 = "1700";// 265视频

	private static final String VIDEO_H264 = "1500";

	@Override
	protected void onCreate(Bundle arg0) {
		super.onCreate(arg0);
		setContentView(R.layout.activity_filemanage_showimageview);
		InitApplication.getInstance().addActivity(this);
		// Order matters: getBundle must fill list and index before init builds the adapter, and
		// init must create the views before addListener attaches to them.
		getBundle();
		init();
		addListener();

	}

	@Override
	protected void onResume() {
		super.onResume();
		MobclickAgent.onPageStart("文件管理-文件浏览");
		MobclickAgent.onResume(this);
	}

	@Override
	protected void onPause() {
		super.onPause();
		MobclickAgent.onPageEnd("文件管理-文件浏览");
		MobclickAgent.onPause(this);
	}

	private void getBundle() {
		Intent intent = getIntent();
		if (intent != null) {
			list = (ArrayList<RecodeFile>) intent.getSerializableExtra("list");
			index = intent.getIntExtra("index", 0);
			fromView = intent.getIntExtra("tag", 1);

		}
	}

	private void init() {
		viewPager = (PhotoViewPager) findViewById(R.id.pager_activity_filedetails);
		pagerAdapter = new ImageViewPagerAdapter(getSupportFragmentManager());
		pagerAdapter.initData(list);
		viewPager.setAdapter(pagerAdapter);
		viewPager.setCurrentItem(index);

		img_showimgview_titlemenu_back = (ImageView) findViewById(R.id.img_showimgview_titlemenu_back);
		fileManageShowImgTitleTxt = (TextView) findViewById(R.id.txt_showimgview_titlemenu);
		fileManageTurnRigthImgBtn = (ImageButton) findViewById(R.id.img_showimgview_turn_right);
		fileManageTurnLeftImgBtn = (ImageButton) findViewById(R.id.img_showimgview_turn_left);
		fileManageTurnRigthTxt = (TextView) findViewById(R.id.txt_showimgview_turn_right);
		fileManageTurnLeftTxt = (TextView) findViewById(R.id.txt_showimgview_turn_left);
		fileManageShareImgBtn = (ImageButton) findViewById(R.id.img_showimgview_bottom_share);
		fileManageDeleteImgBtn = (ImageButton) findViewById(R.id.img_showimgview_bottom_delete);
		fileManageShowImgTitleRL = (RelativeLayout) findViewById(R.id.linearlayout_showimgview_titlemenu);
		fileManageShowImgBottomRL = (RelativeLayout) findViewById(R.id.relativelayout_showimgview_bottommenu);
		circleProgressBarView = (CircleProgressBarView) findViewById(R.id.circleProgressBarView);
		// Type 0 entries get the video layout, with both bars shown and rotation hidden; other
		// types show the rotate buttons and leave the bars as they are.
		if (list.get(index).getiFileType() == 0) {
			fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
			fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
			fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
			fileManageTurnRigthImgBtn.setVisibility(View.GONE);
			fileManageTurnLeftImgBtn.setVisibility(View.GONE);
		} else {
			fileManageShowImgTitleTxt.setText(list.get(index).getStrFileName());
			fileManageTurnRigthImgBtn.setVisibility(View.VISIBLE);
			fileManageTurnLeftImgBtn.setVisibility(View.VISIBLE);
		}
		// Each rotate label copies its button's visibility so the pair appears or hides together;
		// onPageSelected repeats this.
		fileManageTurnRigthTxt.setVisibility(fileManageTurnRigthImgBtn.getVisibility());
		fileManageTurnLeftTxt.setVisibility(fileManageTurnLeftImgBtn.getVisibility());
	}

	private void addListener() {
		pagerAdapter.setOnZoom(this);
		img_showimgview_titlemenu_back.setOnClickListener(this);
		fileManageTurnRigthImgBtn.setOnClickListener(this);
		fileManageTurnLeftImgBtn.setOnClickListener(this);
		fileManageShareImgBtn.setOnClickListener(this);
		fileManageDeleteImgBtn.setOnClickListener(this);
		viewPager.setOnPageChangeListener(this);
	}

	@Override
	public void zoomOpen() {
		// While a page is zoomed the pager is locked, so drags stay on the image instead of
		// changing page.
		viewPager.setLocked(true);
	}

	@Override
	public void zoomClose() {
		viewPager.setLocked(false);
	}

	private void toExec(String cmd) {
		// The command is split on every single space, so no argument, including the input and
		// output paths, may contain a space.
		String[] cmds = cmd.split(" ");
		FFmpegAPI.exec(cmds, new FFmpegAPI.OnExecListener() {

			@Override
			public void onExecuted(final int ret) {
				// The result arrives through a listener, so the UI work is posted to the main
				// thread before touching the progress bar or opening a dialog.
				runOnUiThread(new Runnable() {

					@Override
					public void run() {
						circleProgressBarView.hideProgressBar();
						isShare = false;
						if (ret == 0) {
							shareMp4();
						} else {
							T.showShort(getApplicationContext(),
									R.string.share_failed);
						}
					}

				});
			}

		});
	}

	/**
	 * 判断是不是265.
	 */
	public String getVideoFormatType(String fileName) {
		// Reads up to the first 88 bytes, hex-encodes them and keeps characters 12 to 15, which
		// are bytes 6 and 7; a missing file or any exception yields VIDEO_H264.
		String type;
		try {
			File f = new File(fileName);
			if (!f.exists()) {
				type = VIDEO_H264;
			} else {
				FileInputStream fin = new FileInputStream(f);
				byte[] bb = new byte[88];
				fin.read(bb);
				// Each byte takes two hex characters, so bytes 0x17 0x00 at offsets 6 and 7 give
				// "1700", which equals VIDEO_H265.
				String a = bytesToHexString(bb).substring(12, 16);
				type = a;
				fin.close();
			}
		} catch (Exception e) {
			e.printStackTrace();
			type = VIDEO_H264;
		}
		return type;
	}

	/**
	 * Hex-encodes each byte as two lowercase digits, so {0x0A, (byte) 0xFF} gives "0aff"; null or
	 * empty input returns null.
	 */
	public static String bytesToHexString(byte[] bb) {
		StringBuilder strb = new StringBuilder("");
		String sReturn = null;
		if (bb == null || bb.length <= 0)
			return sReturn;
		else {
			for (int i = 0; i < bb.length; i++) {
				// Masking makes a negative byte such as -1 into 255, so toHexString gives "ff"
				// rather than "ffffffff".
				int v = bb[i] & 0xFF;
				String hv = Integer.toHexString(v);
				// The leading zero keeps every byte at exactly two characters, so string offsets
				// map directly to byte positions.
				if (hv.length() < 2) {
					strb.append(0);
				}
				strb.append(hv);
			}
			sReturn = strb.toString();
			return sReturn;
		}
	}

	// 单个视频的转码
	private void sdvToMp4() {
		// Every share writes to and shares the same fixed td_out.mp4, so any earlier copy is
		// deleted before the new run.
		if (FileUtils.isFileExists(AppMacro.RECORDFILE_PATH + "td_out.mp4")) {
			FileUtils.deleteFiles(AppMacro.RECORDFILE_PATH + "td_out.mp4");
		}
		isShare = true;
		String cmdLine;
		// VIDEO_H265 recordings are re-encoded with mpeg4 and all others use -vcodec copy; both
		// branches set audio to 8000 Hz at 32k and the size to 704x576.
		if (getVideoFormatType(list.get(index).getStrSavePath()).equals(
				VIDEO_H265)) {
			cmdLine = "ffmpeg -i "
					+ list.get(index).getStrSavePath()
					+ " -strict -2 -b:a 32k -ar 8000 -vcodec mpeg4 -b:v 400k -s 704x576 "
					+ AppMacro.RECORDFILE_PATH + "td_out.mp4";
		} else {
			cmdLine = "ffmpeg -i "
					+ list.get(index).getStrSavePath()
					+ " -strict -2 -b:a 32k -ar 8000 -vcodec copy -b:v 400k -s 704x576 "
					+ AppMacro.RECORDFILE_PATH + "td_out.mp4";
		}
		toExec(cmdLine);
	}

	private void shareMp4() {
		MDlgShareToOtherApplicationView shareDialog = new MDlgShareToOtherApplicationView(
				this);
		// The boolean is true here for the converted video and false in shareImage.
		shareDialog.setShareFilePath(AppMacro.RECORDFILE_PATH + "td_out.mp4",
				true);
		shareDialog.show();
	}

	private void shareImage() {
		MDlgShareToOtherApplicationView shareDialog = new MDlgShareToOtherApplicationView(
				this);
		shareDialog.setShareFilePath(list.get(index).getStrImage(), false);
		shareDialog.show();
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.img_showimgview_titlemenu_back:
			setResultInfo();
			finish();
			break;
		case R.id.img_showimgview_turn_right:
			MobclickAgent.onEvent(this, "android_rotate_btn_click", ViewMap.view(MfrmShowImageController.class));
			// Rotation applies only to non-video entries, and only after the adapter has reported
			// a fragment.
			if (fragment != null&& list.get(index).getiFileType() != 0) {
				// Adds 90 degrees modulo 360, so 270 wraps to 0.
				fragment.rotate(
						MfrmShowImageController.this,
						(fragment.getRotation() + 90) % 360);
			}
			break;
		case R.id.img_showimgview_turn_left:
			MobclickAgent.onEvent(this, "android_rotate_btn_click", ViewMap.view(MfrmShowImageController.class));
			if (fragment != null&& list.get(index).getiFileType() != 0) {
				// Adding 270 turns a quarter the other way: 0 becomes 270 and 90 becomes 0.
				fragment.rotate(
						MfrmShowImageController.this,
						(fragment.getRotation() + 270) % 360);
			}
			break;
		case R.id.img_showimgview_bottom_share:
			MobclickAgent.onEvent(this, "android_share_file_click", ViewMap.view(MfrmShowImageController.class));
			if (list.get(index).getiFileType() == 0) {
				// The spinner and toast appear before the FFmpeg run starts; toExec's callback
				// hides the spinner.
				circleProgressBarView.showProgressBar();
				T.showShort(MfrmShowImageController.this,
						R.string.video_is_transcoding);
				sdvToMp4();
			} else {
				shareImage();
			}
			break;
		case R.id.img_showimgview_bottom_delete:
			MobclickAgent.onEvent(this, "android_delete_btn_click", ViewMap.view(MfrmShowImageController.class));
			CommomDialog deleteDialog = new CommomDialog(this,
					R.style.dialog);
			deleteDialog.show();
			deleteDialog.setTitle(getResources().getString(
					R.string.filemanage_delete_file_issure));
			deleteDialog.setListener(new CommomDialog.OnCloseListener() {

				@Override
				public void onClick(Dialog dialog) {
					// Clamps a stale index to the last entry before reading the record to delete.
					if (list.size() <= index) {
						index = list.size() - 1;
					}
					RecodeFile recodeFile = list.get(index);

					if (fromView == 1) {
						// The id is parsed as an integer; a nonzero result counts as failure and
						// leaves the list unchanged.
						if (BusinessController.getInstance().deleteRecordFile(
								Integer.parseInt(recodeFile.getStrId())) != 0) {
							L.e("delete" + recodeFile.getStrId() + "fail");
						} else {
							// The adapter is reset so the pager rebuilds its pages from the
							// shorter list.
							list.remove(index);
							pagerAdapter.updateData(list);
							viewPager.setAdapter(pagerAdapter);
							viewPager.setCurrentItem(index);
							pagerAdapter.notifyDataSetChanged();
							// Deleting the last page leaves index equal to the new size, so the
							// entry before it is selected instead: with 3 entries and index 2, the
							// list shrinks to 2 and onPageSelected(1) runs.
							if (index == list.size() && list.size() != 0) {
								onPageSelected(list.size() - 1);
							} else {
								onPageSelected(index);
							}
							if(list==null||list.size()==0){
								setResultInfo();
								MfrmShowImageController.this.finish();
							}
						}
					} else if (fromView == 0) {
						// Entries from the other source are deleted by image path, and the screen
						// closes at once without calling setResultInfo.
						if (BusinessController.getInstance()
								.deleteRecordFileByPath(recodeFile.getStrImage()) != 0) {
							L.e("delete" + recodeFile.getStrId() + "fail");
						} else {
							finish();
						}
					}
				}
			});
			break;
		default:
			break;
		}
	}

	private void setResultInfo() {
		// Reloads every record and marks as selected each one whose id matches an entry selected
		// here; entries here with no match are ignored.
		recodeFiles = BusinessController.getInstance().getAllRecordFiles();

		for (RecodeFile recodeFileDelte : list) {
			for (RecodeFile recodeFileList : recodeFiles) {

				if (recodeFileList.getStrId().equals(recodeFileDelte.getStrId())
						&& recodeFileDelte.getSelect()==true) {
					recodeFileList.setSelect(true);
				}
			}
		}
		Intent intent = new Intent();
		Bundle bundle = new Bundle();
		bundle.putSerializable("RecodeFiles", recodeFiles);
		intent.putExtras(bundle);
		setResult(RESULT_OK, intent);
	}

	@Override
	public boolean onKeyDown(int keyCode, KeyEvent event) {
		// Only the first press of back is handled; repeats and other keys return false.
		if (keyCode == KeyEvent.KEYCODE_BACK && event.getRepeatCount() == 0) {
			// While a conversion is running, the key is not consumed and the screen stays open.
			if (!isShare) {
				setResultInfo();
				this.finish();
				return true;
			}
		}
		return false;
	}

	@Override
	public void onClickPhotoView(RecodeFile recodeFile) {
		// The choice depends on the type of the entry at the current index, not on the record
		// passed in.
		if (list.get(index).getiFileType() == 0) {
			doJumpToVideoReplay(recodeFile);
		} else {
			toggleControllBar();
		}
	}

	private void toggleControllBar() {
		if (fileManageShowImgTitleRL.getVisibility() == View.VISIBLE) {
			fileManageShowImgTitleRL.setVisibility(View.GONE);
			fileManageShowImgBottomRL.setVisibility(View.GONE);
		} else {
			fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
			fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
		}
	}

	private void doJumpToVideoReplay(RecodeFile recodeFile) {
		Intent intent = new Intent(this, MfrmLocalPlayController.class);
		Bundle bundle = new Bundle();
		bundle.putSerializable("bundleRecord", recodeFile);
		intent.putExtras(bundle);
		startActivity(intent);
	}

	@Override
	public void onPageScrollStateChanged(int arg0) {
	}

	@Override
	public void onPageScrolled(int arg0, float arg1, int arg2) {
	}

	@Override
	public void onPageSelected(int newId) {
		// Out-of-range positions, which the delete path can pass in, are logged and leave index
		// and the bars unchanged.
		if (newId < 0 || newId >= list.size()) {
			L.e("newId < 0 || newId >= list.size()");
		} else {
			index = newId;
			// Follows the same layout rules as init, except that the share button is also made
			// visible for videos.
			if (list.get(index).getiFileType() == 0) {
				fileManageShowImgTitleTxt.setText(list.get(index)
						.getStrFileName());
				fileManageShowImgTitleRL.setVisibility(View.VISIBLE);
				fileManageShowImgBottomRL.setVisibility(View.VISIBLE);
				fileManageTurnRigthImgBtn.setVisibility(View.GONE);
				fileManageTurnLeftImgBtn.setVisibility(View.GONE);
				fileManageShareImgBtn.setVisibility(View.VISIBLE);
			} else {
				fileManageShowImgTitleTxt.setText(list.get(index)
						.getStrFileName());
				fileManageTurnRigthImgBtn.setVisibility(View.VISIBLE);
				fileManageTurnLeftImgBtn.setVisibility(View.VISIBLE);
			}
			fileManageTurnRigthTxt.setVisibility(fileManageTurnRigthImgBtn.getVisibility());
			fileManageTurnLeftTxt.setVisibility(fileManageTurnLeftImgBtn.getVisibility());
		}
	}

	@Override
	public void onItemChange(ImageFragment fragment) {
		// Kept so the rotate buttons act on the fragment of the page being shown.
		this.fragment = fragment;
	}

	@Override
	protected void onDestroy() {
		super.onDestroy();
		InitApplication.getInstance().removeActivity(this);
	}

}
