/*
 * Builds the device QR-code share screen: the BaseView hooks inflate the layout, look up the views
 * and attach click listeners, and initData then loads the QR image from a path with Glide. Each of
 * the eight share slots reports its fixed number, 1 to 8, to whatever delegate implements
 * MfrmQRCodeShareDelegate. The back arrow reports a back event to the same delegate. The owner can
 * relabel the slots with showAbroadType, replace the QR caption with a user's login text through
 * showNormalUserText, and reach the progress ring through getProgress.
 */
package com.mobile.device.device.share;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.bumptech.glide.Glide;
import com.bumptech.glide.signature.StringSignature;
import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.common.CircleProgressBarView;
import com.mobile.common.po.UserManagementParam;

public class MfrmQRCodeShareView extends BaseView {

	private ImageView backImg;
	private TextView titleTxt;
	/**
	 * Clickable containers for the eight share slots; clicks on these, not on their icons or
	 * labels, are dispatched in onClickListener.
	 */
	private LinearLayout shareType1RL;
	private LinearLayout shareType2RL;
	private LinearLayout shareType3RL;
	private LinearLayout shareType4RL;
	private LinearLayout shareType5RL;
	private LinearLayout shareType6RL;
	private LinearLayout shareType7RL;
	private LinearLayout shareType8RL;
	private ImageView shareQRCodeImg;
	/**
	 * Icon of each share slot, filled in by showAbroadType as a background rather than an image
	 * source.
	 */
	private ImageView shareType1Img;
	private ImageView shareType2Img;
	private ImageView shareType3Img;
	private ImageView shareType4Img;
	private ImageView shareType5Img;
	private ImageView shareType6Img;
	private ImageView shareType7Img;
	private ImageView shareType8Img;
	private TextView shareQRCodeTxt;
	/**
	 * Label of each share slot, paired by number with the icon and container fields.
	 */
	private TextView shareType1Txt;
	private TextView shareType2Txt;
	private TextView shareType3Txt;
	private TextView shareType4Txt;
	private TextView shareType5Txt;
	private TextView shareType6Txt;
	private TextView shareType7Txt;
	private TextView shareType8Txt;
	/**
	 * Progress ring that this class only looks up and hands out through getProgress; the caller
	 * decides when it shows or moves.
	 */
	private CircleProgressBarView QRCodeShowProgress;

	/**
	 * Block holding the username and password lines, shown by showNormalUserText in place of the
	 * QR caption.
	 */
	private LinearLayout showNormalUserText;
	private TextView showNormalUsername;
	private TextView showNormalPassword;

	public MfrmQRCodeShareView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(
				R.layout.activity_device_qrcode_share_view, this);
	}

	@Override
	public void initData(Object... objects) {
		// Expects the image path as the first argument; with a null argument array or a null first
		// value nothing is loaded and the QR view keeps its current content.
		if (objects == null || objects[0] == null){
			return;
		}
		String sharePath = (String) objects[0];
		// The signature is the current time in milliseconds, so every call yields a new Glide
		// cache key and the image is fetched again instead of reusing a cached copy, even when the
		// path is unchanged; if loading fails the default drawable is shown.
		Glide.with(context).load(sharePath)
		.signature(new StringSignature(System.currentTimeMillis() + ""))
		.error(R.drawable.img_defult_2).into(shareQRCodeImg);
	}

	@Override
	protected void initViews() {
		backImg = (ImageView) findViewById(R.id.img_back);
		titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText(getResources().getString(R.string.device_share_qrcode));

		shareQRCodeImg = (ImageView) findViewById(R.id.img_share_qrcode);
		shareType1Img = (ImageView) findViewById(R.id.img_share_type1);
		shareType2Img = (ImageView) findViewById(R.id.img_share_type2);
		shareType3Img = (ImageView) findViewById(R.id.img_share_type3);
		shareType4Img = (ImageView) findViewById(R.id.img_share_type4);
		shareType5Img = (ImageView) findViewById(R.id.img_share_type5);
		shareType6Img = (ImageView) findViewById(R.id.img_share_type6);
		shareType7Img = (ImageView) findViewById(R.id.img_share_type7);
		shareType8Img = (ImageView) findViewById(R.id.img_share_type8);

		shareQRCodeTxt = (TextView) findViewById(R.id.txt_share_qrcode);
		shareType1Txt = (TextView) findViewById(R.id.txt_share_type1);
		shareType2Txt = (TextView) findViewById(R.id.txt_share_type2);
		shareType3Txt = (TextView) findViewById(R.id.txt_share_type3);
		shareType4Txt = (TextView) findViewById(R.id.txt_share_type4);
		shareType5Txt = (TextView) findViewById(R.id.txt_share_type5);
		shareType6Txt = (TextView) findViewById(R.id.txt_share_type6);
		shareType7Txt = (TextView) findViewById(R.id.txt_share_type7);
		shareType8Txt = (TextView) findViewById(R.id.txt_share_type8);

		shareType1RL = (LinearLayout) findViewById(R.id.rl_share_type1);
		shareType2RL = (LinearLayout) findViewById(R.id.rl_share_type2);
		shareType3RL = (LinearLayout) findViewById(R.id.rl_share_type3);
		shareType4RL = (LinearLayout) findViewById(R.id.rl_share_type4);
		shareType5RL = (LinearLayout) findViewById(R.id.rl_share_type5);
		shareType6RL = (LinearLayout) findViewById(R.id.rl_share_type6);
		shareType7RL = (LinearLayout) findViewById(R.id.rl_share_type7);
		shareType8RL = (LinearLayout) findViewById(R.id.rl_share_type8);
		QRCodeShowProgress = (CircleProgressBarView) findViewById(R.id.QRCodeShowProgress);
		showNormalUserText = (LinearLayout) findViewById(R.id.showNormalUserText);
		showNormalUsername = (TextView) findViewById(R.id.showNormalUsername);
		showNormalPassword = (TextView) findViewById(R.id.showNormalPassword);
	}

	public CircleProgressBarView getProgress(){
		return QRCodeShowProgress;
	}

	@Override
	protected void addListener() {
		// The back arrow and every container share this view as listener, so all their clicks
		// funnel into onClickListener below.
		backImg.setOnClickListener(this);
		shareType1RL.setOnClickListener(this);
		shareType2RL.setOnClickListener(this);
		shareType3RL.setOnClickListener(this);
		shareType4RL.setOnClickListener(this);
		shareType5RL.setOnClickListener(this);
		shareType6RL.setOnClickListener(this);
		shareType7RL.setOnClickListener(this);
		shareType8RL.setOnClickListener(this);
	}

	@Override
	protected void onClickListener(View v) {
		// Each case forwards only if the delegate implements MfrmQRCodeShareDelegate; with no
		// delegate, or one of another type, the click is ignored. The number passed matches the
		// slot, so a tap on rl_share_type3 calls onClickShare(3).
		switch (v.getId()) {
		case R.id.img_back:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickBack();
			}
			break;
		case R.id.rl_share_type1:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(1);
			}
			break;
		case R.id.rl_share_type2:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(2);
			}
			break;
		case R.id.rl_share_type3:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(3);
			}
			break;
		case R.id.rl_share_type4:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(4);
			}
			break;
		case R.id.rl_share_type5:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(5);
			}
			break;
		case R.id.rl_share_type6:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(6);
			}
			break;
		case R.id.rl_share_type7:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(7);
			}
			break;
		case R.id.rl_share_type8:
			if (delegate instanceof MfrmQRCodeShareDelegate) {
				((MfrmQRCodeShareDelegate) delegate).onClickShare(8);
			}
			break;
		default:
			break;
		}
	}

	/**
	 * Callbacks for the owner of this view; onClickShare receives the slot number 1 to 8 as its
	 * type.
	 */
	public interface MfrmQRCodeShareDelegate {
		public void onClickBack();

		public void onClickShare(int type);
	}
	
	/**
	 * Sets icons and text for slots 1 to 6 and shows slots 5 and 6; slots 7 and 8 become INVISIBLE
	 * rather than GONE, so they keep their space and the remaining slots do not shift in the
	 * layout.
	 */
	public void showAbroadType() {
		shareType1Img
				.setBackground(getResources().getDrawable(R.drawable.logo_facebook));
		shareType2Img
				.setBackground(getResources().getDrawable(R.drawable.logo_tumblr));
		shareType3Img
				.setBackground(getResources().getDrawable(R.drawable.logo_wechat));
		shareType4Img
				.setBackground(getResources().getDrawable(R.drawable.logo_weichat_friend));
		shareType5Img
				.setBackground(getResources().getDrawable(R.drawable.logo_qq));
		shareType6Img
				.setBackground(getResources().getDrawable(R.drawable.logo_sina));
		shareType1Txt.setText(getResources().getString(
				R.string.device_share_qrcode_facebook));
		shareType2Txt.setText(getResources().getString(
				R.string.device_share_qrcode_twitter));
		shareType3Txt.setText(getResources().getString(
				R.string.device_share_qrcode_wechat));
		shareType4Txt.setText(getResources().getString(
				R.string.device_share_qrcode_wechat_friend));
		shareType5Txt.setText(getResources().getString(
				R.string.device_share_qrcode_qq));
		shareType6Txt.setText(getResources().getString(
				R.string.device_share_qrcode_sina));
		shareType5RL.setVisibility(VISIBLE);
		shareType6RL.setVisibility(VISIBLE);
		shareType7RL.setVisibility(INVISIBLE);
		shareType8RL.setVisibility(INVISIBLE);
	}
	
	/**
	 * Hides the QR caption and shows the login block; each line is the resource label followed
	 * directly by the value, with no separator added here. The parameter must not be null, as its
	 * getters are called without a check.
	 */
	public void showNormalUserText(UserManagementParam userManagementParam){
		shareQRCodeTxt.setVisibility(GONE);
		showNormalUserText.setVisibility(VISIBLE);
		showNormalUsername.setText(getResources().getString(R.string.device_remotesetting_usersmanage_username) + userManagementParam.getUsername());
		showNormalPassword.setText(getResources().getString(R.string.device_remotesetting_usersmanage_userpassword) + userManagementParam.getPassword());
	}

}
