/*
 * Adjusts the inherited help-about screen after the parent has looked up its views. It hides the
 * feedback, version-check and about-us rows and writes the app name and version, centered, into
 * the version text. It also replaces the content of the QR code area with the launcher icon. The
 * lookups in initViews must finish before the helper calls that use those fields.
 */
package com.mobile.pt.about;

import android.content.Context;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.util.AppUtils;
import com.mobile.mainframe.about.MfrmHelpAboutView;

public class PT_MfrmHelpAboutView extends MfrmHelpAboutView{
	private RelativeLayout feedBackRL;//意见反馈
	private RelativeLayout versionAllRL;
	private RelativeLayout versionRL;//关于我们（版本）
	private RelativeLayout versionCheckRL;//版本检测
	private ImageView helpSplitLineImg;//帮助界面分割线1、2
	private TextView versionText;//关于我们（版本）
	private RelativeLayout imgLogoRL;//下载二维码
	private RelativeLayout imgRl;//下载二维码
	private RelativeLayout relativelayout_helpabout_qrcode;//下载二维码
	
	public PT_MfrmHelpAboutView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		super.setInflate();
	}
	
	@Override
	protected void initViews() {
		// Runs first so the parent's views, including downloadQRCode, and context are ready before
		// the lookups and changes below.
		super.initViews();
		
		versionText = (TextView) findViewById(R.id.txt_helpabout_aboutus);
		versionRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_version);
		versionAllRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_version_all);
		feedBackRL = (RelativeLayout) findViewById(R.id.relativelayout_helpabout_feedback_all);
		versionCheckRL = (RelativeLayout) findViewById(
				R.id.relativelayout_helpabout_versioncheck_all);
		helpSplitLineImg = (ImageView) findViewById(
				R.id.img_helpabout_help_split_line);
		imgLogoRL=(RelativeLayout) findViewById(R.id.relativelayout_helpabout_qrcode);//下载二维码
		imgRl=(RelativeLayout) findViewById(R.id.imgRl);//下载二维码
		// Same id as imgLogoRL, so both fields refer to one layout.
		relativelayout_helpabout_qrcode=(RelativeLayout) findViewById(R.id.relativelayout_helpabout_qrcode);//下载二维码
		
		hideFeedback();//隐藏意见反馈
		hideVersionCheck();//隐藏版本检测
		addNewVersion();//添加版本号
		hideVersion();//隐藏关于我们（版本）
		setImgLogo();//设置二维码下载界面
	}
	
	/**
	 * 意见反馈
	 */
	public void hideFeedback(){
		feedBackRL.setVisibility(View.GONE);
	}
	
	/**
	 * 版本检测
	 */
	public void hideVersionCheck(){
		versionCheckRL.setVisibility(View.GONE);
		helpSplitLineImg.setVisibility(View.GONE);
	}
	
	/**
	 * 关于我们（版本）
	 */
	public void addNewVersion(){
		// Produces the app name, three spaces, then the version name, for example "Name   2.1".
		versionText.setText(getResources().getString(R.string.app_name)+"   "+AppUtils.getVersionName(context));
		versionText.setGravity(Gravity.CENTER);
	}
	
	public void hideVersion(){
		// These margins are raw pixels, so the version block is pushed 175 px down; INVISIBLE
		// hides the row but keeps its space.
		LinearLayout.LayoutParams ll = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
		ll.setMargins(0, 175, 0, 0);
		versionAllRL.setLayoutParams(ll);
		versionRL.setVisibility(View.INVISIBLE);
	}
	
	public void setImgLogo(){
		// Clears both found layouts before the icon is added back on its own; the qrcode layout is
		// cleared twice through its two fields.
		imgLogoRL.removeAllViews();
		imgRl.removeAllViews();
		relativelayout_helpabout_qrcode.removeAllViews();
		imgLogoRL.setBackgroundColor(getResources().getColor(R.color.white));
		
		RelativeLayout.LayoutParams rl =
				new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
						RelativeLayout.LayoutParams.WRAP_CONTENT);

		// Places the icon 200 px below the top of the qrcode layout, which was given a white
		// background above.
		rl.setMargins(0,200, 0, 0);
		downloadQRCode.setImageResource(R.drawable.ic_launcher);
		rl.addRule(RelativeLayout.ALIGN_PARENT_TOP);
		relativelayout_helpabout_qrcode.addView(downloadQRCode, rl);
		
	}
}
