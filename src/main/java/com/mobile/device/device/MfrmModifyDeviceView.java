/*
 * Implements an edit form for a saved device record (Host), holding either a 22-digit numeric ID
 * or a network address plus port. initData must run after initViews, because it fills widgets that
 * initViews looks up. Save is handled in onClickListener, which runs checkModifyInfo. That method
 * classifies the address through checkDeviceAddress and getDDNSInfo, which leave the parsed
 * address and port in fields. It then writes the edited values back into the same Host before
 * passing it to the delegate. A TextWatcher and two InputFilters check input while the user types.
 */
package com.mobile.device.device;

import android.app.Dialog;
import android.content.Context;
import android.text.Editable;
import android.text.InputFilter;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.text.method.HideReturnsTransformationMethod;
import android.text.method.PasswordTransformationMethod;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.mobile.EasyLive.R;
import com.mobile.common.base.BaseView;
import com.mobile.common.macro.AppMacro;
import com.mobile.common.macro.Enum.ConnType;
import com.mobile.common.macro.Enum.SubConnType;
import com.mobile.common.util.CheckInput;
import com.mobile.common.util.CheckPasswordStrength;
import com.mobile.common.util.L;
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;

import java.io.UnsupportedEncodingException;

/**
 * Results flow out only through delegate callbacks, and only when the delegate implements
 * MfrmModifyDeviceViewDelegate; any other delegate type is silently skipped.
 */
public class MfrmModifyDeviceView extends BaseView {

	private LinearLayout			deviceModifySaveLL;
	private Button					saveBtn;
	private TextView				titleTxt;
	private TextView				txtPasswordLv;
	private EditText				productIdEditTxt;
	private EditText				deviceCaptionEditTxt;
	private EditText				deviceUsernameEditTxt;
	private EditText				devicePasswordEditTxt;
	private EditText				editDeviceAddPort;
	private ImageView				backImg;
	private ImageView				imgDeviceAddIDorIP;
	private ImageView				imgPasswordLevel;
	private Host					host;
	/**
	 * Non-null only for a shared host; holds the full product ID, because the visible field then
	 * shows a masked copy that would not pass validation.
	 */
	private String					shareProductId;
	private boolean					showPassWord;
	/**
	 * True when the form is in ID mode; checkModifyInfo then skips reading the port field, so the
	 * port passed on stays null.
	 */
	private boolean					hidePort;
	private RelativeLayout			rlPort;
	/**
	 * Exclusive lower and inclusive upper bound used by getDDNSInfo, so valid ports are 1 to
	 * 65535.
	 */
	private int						DDNSPortMax	= 65535;
	private int						DDNSPortMin	= 0;
	/**
	 * Written by getDDNSInfo and read by checkModifyInfo in the same save pass.
	 */
	private int						DDNSPort;
	private String					DDNSAddress;
	private static final int		P2P_ID_LENGTH	= 22;
	private boolean					passwordIsNotAllow	= false;
	/**
	 * Caption limit counted in UTF-8 bytes, not characters.
	 */
	private final int				MAX_INPUT_LENGTH = 32;
	private ImageView passwordImg;

	public MfrmModifyDeviceView(Context context, AttributeSet attrs) {
		super(context, attrs);
	}

	/**
	 * Callbacks for back, a successful save with the updated Host, and confirmation after
	 * showDialog.
	 */
	public interface MfrmModifyDeviceViewDelegate {
		
		public void onClickSaveBtn(Host host);
		
		public void onClickBackBtn();
		
		public void onClickDialogSure();
	}

	@Override
	protected void setInflate() {
		view = LayoutInflater.from(context).inflate(R.layout.activity_device_modify, this);
	}

	@Override
	public void initData(Object... data) {
		
		// With no argument, host stays null and the widgets keep their layout defaults.
		if (data == null || data.length <= 0) {
			L.e("data == null");
		} else {
			host = (Host) data[0];
			if (host != null) {
				if(host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
					shareProductId = host.getStrProductId();
				}
				
				// An address-based host shows the port row and its stored address; any other
				// connection type is treated as ID mode.
				if(host.getiConnType() == ConnType.DDNS.getValue()){
					hidePort(false);
					productIdEditTxt.setText(host.getAddress());
					editDeviceAddPort.setText(String.valueOf(host.getiPort()));
				}
				else{
					hidePort(true);
					productIdEditTxt.setText(host.getStrProductId());
				}
					
				productIdEditTxt.setTextColor(context.getResources().getColor(R.color.device_device_id_color));
				deviceCaptionEditTxt.setText(host.getStrCaption());
				deviceUsernameEditTxt.setText(host.getUsername());
				devicePasswordEditTxt.setText(host.getPassword());
				CheckPasswordStrength ck = new CheckPasswordStrength();

				// 分享的设备：禁止修改用户名和名称，并隐藏部分设备ID
				if(host.getStrOwnerId().equals("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED")){
					deviceUsernameEditTxt.setEnabled(false);
					deviceCaptionEditTxt.setEnabled(false);
					// Keeps the first four and last four characters around "****"; a 22-digit ID
					// shows only 8 of its digits.
					productIdEditTxt.setText(host.getStrProductId().substring(0, 4)+
							"****"+
							host.getStrProductId().substring(host.getStrProductId().length()-4));
				}
				
				
				// 显示输入密码的安全等级
				switch (ck.checkPassword(host.getPassword())) {
					case 1001:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						break;
					case 1002:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_mi);
						break;
					case 1003:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_hi);
						break;
					case 3001:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						break;
					case 3002:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						break;
				}
			}
		}
	}

	@Override
	protected void initViews() {
		titleTxt = (TextView) findViewById(R.id.txt_title);
		titleTxt.setText(R.string.device_modify_device);
		productIdEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_productid);

		deviceCaptionEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_caption);
		deviceUsernameEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_username);
		devicePasswordEditTxt = (EditText) findViewById(R.id.edittxt_device_modify_password);
		imgDeviceAddIDorIP = (ImageView) findViewById(R.id.img_devicemodify_deviceid);
		txtPasswordLv = (TextView) findViewById(R.id.txt_password_lv);
		rlPort = (RelativeLayout) findViewById(R.id.rl_device_add_port);
		editDeviceAddPort = (EditText) findViewById(R.id.edittxt_device_add_port);
		// Default port, kept for hosts in ID mode; initData overwrites it for address-based hosts.
		editDeviceAddPort.setText("3000");
		imgPasswordLevel = (ImageView) findViewById(R.id.img_password_level);
		saveBtn = (Button) findViewById(R.id.imgbtn_save);
		backImg = (ImageView) findViewById(R.id.img_back);
		passwordImg =(ImageView) findViewById(R.id.img_password);
		deviceModifySaveLL = (LinearLayout) findViewById(R.id.linearlayout_device_modify_save);
		
		InputFilter filters[] = { new LimitCharLengthFilter(MAX_INPUT_LENGTH) };
	    deviceCaptionEditTxt.setFilters(filters);
	    
	    // The eye icon's parent container is only visible while the password field has focus.
	    devicePasswordEditTxt.setOnFocusChangeListener(new OnFocusChangeListener() {
			
			@Override
			public void onFocusChange(View v, boolean hasFocus) {
				if(hasFocus){
					((View) passwordImg.getParent()).setVisibility(View.VISIBLE);
				}else{
					((View) passwordImg.getParent()).setVisibility(View.INVISIBLE);
				}
			}
		});
	    
	    InputFilter inputFilter = new InputFilter() {
	        
	        @Override
	        public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend) {
	            
	            // Returning "" drops the whole inserted chunk, pasted text included, when
	            // CheckInput.StrFilter flags it. Returning null keeps the source unchanged.
	            boolean flag = CheckInput.StrFilter(source.toString());
	            if (flag) {
	                return "";
	            }
	            
	            return null;
	        }
	    };
	    // Order matters: the character check runs first, then the 32-character cap applies to what
	    // survives.
	    productIdEditTxt.setFilters(new InputFilter[] { inputFilter,new InputFilter.LengthFilter(32)});
	}

	/**
	 * 此方法，用于隐藏端口号设置
	 * 
	 * @param b
	 */
	public void hidePort(boolean b) {
		// Stored so checkModifyInfo knows whether the port field is part of the input.
		hidePort = b;
		if (b) {
			rlPort.setVisibility(View.GONE);
			imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_id);
			productIdEditTxt.setHint(getResources().getString(R.string.device_add_enter_id));

		} else {
			rlPort.setVisibility(View.VISIBLE);
			imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_ip);
			productIdEditTxt.setHint(getResources().getString(R.string.device_add_enter_ip));
		}
	}

	@Override
	protected void addListener() {
		saveBtn.setOnClickListener(this);
		backImg.setOnClickListener(this);
		deviceModifySaveLL.setOnClickListener(this);
		passwordImg.setOnClickListener(this);
		devicePasswordEditTxt.addTextChangedListener(new ModifyUserPasswordChangedListener());
	}

	@Override
	protected void onClickListener(View v) {
		switch (v.getId()) {
			case R.id.img_back:
				if(delegate instanceof MfrmModifyDeviceViewDelegate) {
					((MfrmModifyDeviceViewDelegate) delegate).onClickBackBtn();
				}
				// Returns at once; the other cases fall out of the switch via break.
				return;
			case R.id.img_password:
				// Toggles between masked and plain display and swaps the icon to match the new
				// state.
				if (showPassWord) {
					devicePasswordEditTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
					showPassWord = false;
					passwordImg.setBackgroundResource(R.drawable.device_pwd_apper);
				} else {
					devicePasswordEditTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
					showPassWord = true;
					passwordImg.setBackgroundResource(R.drawable.device_pwd_hide);
				}
				break;
		
			// The save layout and the save button share one handler, so tapping either validates
			// and saves.
			case R.id.linearlayout_device_modify_save:
			case R.id.imgbtn_save:
				if (checkModifyInfo()) {
					if(delegate instanceof MfrmModifyDeviceViewDelegate) {
						((MfrmModifyDeviceViewDelegate) delegate).onClickSaveBtn(host);
					}
				}
				break;
		}
	}

	/**
	 * 验证密码是否为默认密码
	 * 如果是默认弹出默认密码提示框
	 */
	public void showDialog() {
		CheckPasswordStrength ck = new CheckPasswordStrength();
		// The username check ignores case, so "Admin" also triggers the prompt when the strength
		// code is 3001.
		if (deviceUsernameEditTxt.getText().toString().toLowerCase().equals("admin") && ck.checkPassword(devicePasswordEditTxt.getText().toString())==3001) {
			CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
			commomDialog.show();
			// Only the positive action is offered, so the dialog's listener is the single path to
			// onClickDialogSure.
			commomDialog.setNegativeButtonShow(false);
			commomDialog.setTitle(getResources().getString(R.string.user_password_default));
			commomDialog.setListener(new CommomDialog.OnCloseListener() {
				@Override
				public void onClick(Dialog dialog) {
					if (delegate instanceof MfrmModifyDeviceViewDelegate) {
						((MfrmModifyDeviceViewDelegate)delegate).onClickDialogSure();
					}
				}
			});
		} else {
			// Without the prompt, confirmation is reported at once, so callers get
			// onClickDialogSure on both paths.
			if (delegate instanceof MfrmModifyDeviceViewDelegate) {
				((MfrmModifyDeviceViewDelegate)delegate).onClickDialogSure();
			}
		}
	}
	
	/**
	 * 此方法用于检测设置的设备信息
	 * 
	 * @return
	 */
	private boolean checkModifyInfo() {
		
		String productId = productIdEditTxt.getText().toString().trim();
		String deviceCaption = deviceCaptionEditTxt.getText().toString().trim();
		String deviPort = null;

		// In ID mode deviPort stays null. An ID that is not 22 digits then goes to getDDNSInfo
		// with a null port, which returns the error code.
		if (!hidePort) {
			deviPort = editDeviceAddPort.getText().toString().trim();
			
			if (TextUtils.isEmpty(deviPort)) {
				T.showShort(context, R.string.device_input_can_not_be_empty);
				return false;
			}
		}

		String deviceUsername = deviceUsernameEditTxt.getText().toString().trim();
		String devicePassword = devicePasswordEditTxt.getText().toString().trim();

		if (TextUtils.isEmpty(productId) || TextUtils.isEmpty(deviceCaption) || TextUtils.isEmpty(deviceUsername) || TextUtils.isEmpty(devicePassword)) {
			T.showShort(context, R.string.device_input_can_not_be_empty);
			return false;
		}

		int type;
		// For a shared host the real ID is validated instead of the masked text in the field.
		if (shareProductId != null) {
			type = checkDeviceAddress(shareProductId, deviPort);
		} else {
			type = checkDeviceAddress(productId, deviPort);
		}

		// 2 is the error code from checkDeviceAddress; username and password are checked only
		// after the address passes.
		if (type == 2) {
			T.showShort(context, R.string.device_valuecheck);
			return false;
		}
		if (!CheckInput.checkNumAndLetter(deviceUsername)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
			return false;
		}
		if (!CheckInput.CheckPassword(devicePassword)) {
			T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_password));
			return false;
		}

		// The type codes are compared with ConnType values. Host is changed only in the two
		// matching branches, each of which also stores the type.
		if (type == ConnType.P2P.getValue()) {
			host.setStrCaption(deviceCaption);
			if (shareProductId != null) {
				host.setStrProductId(shareProductId);
			} else {
				host.setStrProductId(productId);
			}
			host.setPassword(devicePassword);
			host.setUsername(deviceUsername);
			// Saving through this branch replaces the owner ID, including the shared-host marker
			// tested in initData.
			host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
			host.setiConnType(type);
			return true;

		} else if (type == ConnType.DDNS.getValue()) {

			host.setStrCaption(deviceCaption);
			// DDNSAddress and DDNSPort were set by getDDNSInfo during the checkDeviceAddress call
			// above.
			host.setAddress(DDNSAddress);
			host.setiPort(DDNSPort);
			host.setPassword(devicePassword);
			host.setUsername(deviceUsername);
			host.setiConnType(type);
			host.setiSubConnType(SubConnType.IPDOMAIN.getValue());

			return true;
		}
		return true;
	}

	/**
	 * 检查输入的地址是p2p还是DDNS
	 * 
	 * @param productId
	 * @param port
	 * @return 0:p2p;1:DDNS;2:ERROR
	 */
	private int checkDeviceAddress(String productId, String port) {

		// p2p
		if (TextUtils.isDigitsOnly(productId) && productId.length() == P2P_ID_LENGTH) {
			return 0;

		}
		// IP or 域名
		else {
			return getDDNSInfo(productId, port);
		}
	}

	/**
	 * 获取设置的设备信息
	 * 
	 * @param address
	 * @param port
	 * @return
	 */
	private int getDDNSInfo(String address, String port) {
		// Assigned before validation, so the field holds the last checked address even when 2 is
		// returned.
		DDNSAddress = address;
		// Leading zeros are stripped before the length test. This keeps Integer.valueOf from
		// overflowing on long digit strings, because the length check short-circuits first. For
		// example, "008080" gives 8080 and passes. "0" and "70000" fail the range test, and
		// "123456" fails the length test.
		if (TextUtils.isEmpty(DDNSAddress) || TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port) || port.replaceFirst("^0+", "").length() > 5 || !(DDNSPortMin < Integer.valueOf(port) && Integer.valueOf(port) <= DDNSPortMax)) {
			return 2;
		}

		DDNSPort = Integer.valueOf(port);
		return 1;
	}

	/**
	 * Updates the strength icon and label on every edit. passwordIsNotAllow is set true only for
	 * codes 3001 and 3002.
	 */
	class ModifyUserPasswordChangedListener implements TextWatcher {

		@Override
		public void onTextChanged(CharSequence s, int start, int before, int count) {
		}

		@Override
		public void beforeTextChanged(CharSequence s, int start, int count, int after) {

		}

		@Override
		public void afterTextChanged(Editable s) {
			CheckPasswordStrength ck = new CheckPasswordStrength();
			// An empty field resets the icon and hides the label instead of scoring an empty
			// password.
			if (devicePasswordEditTxt.getText().toString().equals("")) {
				imgPasswordLevel.setImageResource(R.drawable.password_lv_default);
				txtPasswordLv.setVisibility(View.GONE);
			} else {
				txtPasswordLv.setVisibility(View.VISIBLE);
				switch (ck.checkPassword(devicePasswordEditTxt.getText().toString())) {
					case 1001:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
						txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
						passwordIsNotAllow = false;
						break;
					case 1002:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_mi);
						txtPasswordLv.setText(getResources().getText(R.string.strength_status_medium));
						txtPasswordLv.setTextColor(getResources().getColor(R.color.password_yellow));
						passwordIsNotAllow = false;
						break;
					case 1003:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_hi);
						txtPasswordLv.setText(getResources().getText(R.string.strength_status_strong));
						txtPasswordLv.setTextColor(getResources().getColor(R.color.password_blue));
						passwordIsNotAllow = false;
						break;
					case 3001:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
						txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
						passwordIsNotAllow = true;
						break;
					case 3002:
						imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
						txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
						txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
						passwordIsNotAllow = true;
						break;
				}
			}
		}

	}

	/**
	 * 输入框输入文字长度控制类
	 * 
	 */
	private class LimitCharLengthFilter implements InputFilter {
		private int	mMax	= 0;
		
		/**
		 * max is a UTF-8 byte count, so multi-byte characters use up the budget faster.
		 */
		private LimitCharLengthFilter(int max) {
			mMax = max;
		}

		@Override
	    public CharSequence filter(CharSequence source, int start, int end,
	            Spanned dest, int dstart, int dend) {

	        int keep = 0;
	        try {
				// The current text is measured without the range being replaced.
				int destLength=(dest.subSequence(0, dstart).toString()+dest.subSequence(dend, dest.length()).toString()).getBytes("UTF-8").length;
				// Bytes of the full insertion; if the total fits, the whole source is kept.
				int sourceLength=source.toString().getBytes("UTF-8").length;
				
		        if(destLength+sourceLength>mMax) 
		        {  
		            // Finds the first prefix whose bytes push the total over the limit and keeps
		            // the characters before it. For example, with limit 32 and 31 bytes kept,
		            // typing "ab" gives 32 for "a" and 33 for "ab", so keep is 1 and only "a" is
		            // inserted.
		            for (int i = 0; i < source.length(); i++) {
		            	int sourceLen= source.subSequence(0,i+1).toString().getBytes("UTF-8").length;
		                if (destLength+ sourceLen > mMax) {
		                    keep = i;
		                    break;
		                }
		            }
		        }else 
		        { 
		        	keep=source.length();  
		        } 
			} catch (UnsupportedEncodingException e) {
				// UTF-8 is a standard charset on every Java platform. If this were reached anyway,
				// keep would remain 0 and the insertion would be rejected.
				e.printStackTrace();
			}

	        // A keep of 0 rejects the input. For example, with 30 bytes present, a three-byte
	        // character gives 33, which exceeds 32, so nothing is inserted.
	        return keep <= 0 ? "" : source.subSequence(start, keep + start);
	    }
	}
}
