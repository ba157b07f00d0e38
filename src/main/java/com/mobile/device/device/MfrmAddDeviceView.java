/*
 * Presents a form for adding a device by a numeric ID or by an IP or domain address with a port,
 * plus a caption, a user name and a password. It checks the entries and hands a filled Host to a
 * delegate. Setters called by the owning screen prefill fields, pick which address kind is being
 * entered and hide the port row; they use the widgets that initViews looks up, so initViews must
 * have run first. A click on save or preview runs getAddDeviceInfo, which validates every field,
 * picks the connection type through checkDeviceAddress and getDDNSInfo, and stores the result in
 * the host field before the delegate is called. The DDNS address and port, the share ID and the
 * hidden-port flag are instance state that this validation reads back.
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
import android.view.inputmethod.InputMethodManager;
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
import com.mobile.common.util.T;
import com.mobile.common.vo.Host;
import com.mobile.device.remotesetting.smartcamera.CommomDialog;

import java.io.UnsupportedEncodingException;
import java.util.UUID;

public class MfrmAddDeviceView extends BaseView
{
    private EditText deviceUsernameEditTxt,editDeviceAddPort,devicePasswordEditTxt;
    private EditText deviceCaptionEditTxt;
    private Button addDeviceSaveBtn = null;
    private Button addDevicePreviewBtn = null;
    private ImageView backImg = null;
    private TextView  titleTxt = null;
    private LinearLayout deviceSaveLL = null;
    private LinearLayout devicePreviewLL = null;
    private EditText productIdEditTxt;
    private ImageView   imgbtnSync = null;
    private RelativeLayout rlSelectAutoSearch;
    /**
     * Number of digits an all-numeric address must have for checkDeviceAddress to classify it as
     * connection type 0; setID cuts IDs to the same 22 characters with a literal.
     */
    private int  P2P_ID_LENGTH = 22;
    /**
     * Set as a side effect of getDDNSInfo, or directly when addFromType is 2003, and copied into
     * the Host only on the DDNS branch of getAddDeviceInfo.
     */
    private String                 DDNSAddress;
    private int                    DDNSPort;
    /**
     * Ports are accepted from 1 to 65535: every check compares strictly above the minimum, so 0 is
     * refused.
     */
    private int                    DDNSPortMax    = 65535;
    private int                    DDNSPortMin    = 0;
    private RelativeLayout rlPort,productIdRL;
    /**
     * Set by hidePortAndImg; when true the port field is neither read nor validated and port stays
     * null.
     */
    private boolean hidePort;
    private boolean showPassWord;

    private final String     ADMIN   = "admin";
    private final int        MAX_INPUT_LENGTH = 32;
    private ImageView passwordImg = null;
    /**
     * Chosen by setFromType; getAddDeviceInfo branches on 2001, 2002 and 2003, and any other value
     * relies only on the automatic classification.
     */
    private int addFromType;
    private TextView txtPasswordLv;
    private ImageView imgDeviceAddIDorIP, imgPasswordLevel;
    /**
     * Full ID kept by setText4Share while the field itself shows a masked form; when it is
     * non-null, the Host is marked as shared.
     */
    private String shareProductId;
    private Host host;
    /**
     * Passed unchanged into every Host built; setText stores its groupIndex argument here.
     */
    private int smartIpcType;
    
    public MfrmAddDeviceView(Context context,AttributeSet attrs)
    {
        super(context,attrs);
    }

    @Override
    protected void setInflate()
    {
        view = LayoutInflater.from(context).inflate(R.layout.activity_device_add, this);
    }

    @Override
    public void initData(Object... params)
    {

    }

    @Override
    protected void initViews()
    {
        titleTxt = (TextView)findViewById(R.id.txt_device_add_modify_tittle);
        rlSelectAutoSearch = (RelativeLayout)findViewById(R.id.rl_select_auto_search);
        rlPort = (RelativeLayout)findViewById(R.id.rl_device_add_port);
        editDeviceAddPort = (EditText)findViewById(R.id.edittxt_device_add_port);
        // Default port shown until setText supplies a port other than -1.
        editDeviceAddPort.setText("3000");
        titleTxt.setText(R.string.device_add);
        productIdRL = (RelativeLayout)findViewById(R.id.rl__device_productid);
        productIdEditTxt = (EditText)findViewById(R.id.edittxt_device_add_productid);
        deviceCaptionEditTxt = (EditText)findViewById(R.id.edittxt_device_add_caption);
        deviceUsernameEditTxt = (EditText)findViewById(R.id.edittxt_device_add_username);
        devicePasswordEditTxt = (EditText)findViewById(R.id.edittxt_device_add_password);
        backImg = (ImageView)findViewById(R.id.img_add_back);
        addDeviceSaveBtn = (Button)findViewById(R.id.btn_deviceadd_save);
        addDevicePreviewBtn = (Button)findViewById(R.id.btn_deviceadd_preview);
        deviceSaveLL = (LinearLayout)findViewById(R.id.linearlayout_device_save);
        devicePreviewLL = (LinearLayout)findViewById(R.id.linearlayout_device_preview);
        txtPasswordLv = (TextView)findViewById(R.id.txt_password_lv);
        imgDeviceAddIDorIP = (ImageView)findViewById(R.id.img_deviceadd_deviceid);
        imgPasswordLevel = (ImageView)findViewById(R.id.img_password_level);
        passwordImg = (ImageView)findViewById(R.id.img_password);
        imgbtnSync = (ImageView)findViewById(R.id.imgbtn_sync);
        // Limits the caption to 32 UTF-8 bytes rather than 32 characters.
        InputFilter[] filters = { new LimitCharLengthFilter(32) };
        deviceCaptionEditTxt.setFilters(filters);
        devicePasswordEditTxt.addTextChangedListener(new AddUserPasswordChangedListener());
        // Shows the eye toggle's container only while the password field has focus; INVISIBLE
        // keeps its space so the row does not shift.
        devicePasswordEditTxt.setOnFocusChangeListener(new OnFocusChangeListener()
        {
            @Override
            public void onFocusChange(View v, boolean hasFocus)
            {
                if(hasFocus){
                    ((View) passwordImg.getParent()).setVisibility(View.VISIBLE);
                }else{
                    ((View) passwordImg.getParent()).setVisibility(View.INVISIBLE);
                }
            }
        });
        // Rejects a whole inserted chunk when CheckInput.StrFilter flags it: returning "" drops
        // the chunk, and returning null keeps the text as typed.
        InputFilter inputFilter = new InputFilter()
        {
            @Override
            public CharSequence filter(CharSequence source, int start, int end, Spanned dest, int dstart, int dend)
            {
                return CheckInput.StrFilter(source.toString()) ? "" : null;
            }
        };
        productIdEditTxt.setFilters(new InputFilter[] { inputFilter, new InputFilter.LengthFilter(32) });
    }

    /**
     * Also records the choice in hidePort, so validation skips the port while it is hidden.
     */
    public void hidePortAndImg(boolean needHiddenPort){
        hidePort = needHiddenPort;
        if(needHiddenPort){
            rlPort.setVisibility(View.GONE);
            imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_id);
        }else{
            rlPort.setVisibility(View.VISIBLE);
            imgDeviceAddIDorIP.setImageResource(R.drawable.device_add_ip);
        }
    }

    public void setFromType(int addFromType) {
        this.addFromType = addFromType;
    }

    public void setIDorIPorDDNSText(String str) {
        productIdEditTxt.setHint(str);
    }

    public void hideAutoSearch(boolean needHidden) {
        if(needHidden){
            rlSelectAutoSearch.setVisibility(View.GONE);
        }else{
            rlSelectAutoSearch.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void addListener()
    {
        backImg.setOnClickListener(this);
        deviceSaveLL.setOnClickListener(this);
        devicePreviewLL.setOnClickListener(this);
        addDeviceSaveBtn.setOnClickListener(this);
        addDevicePreviewBtn.setOnClickListener(this);
        imgbtnSync.setOnClickListener(this);
        rlSelectAutoSearch.setOnClickListener(this);
        passwordImg.setOnClickListener(this);
    }

    /**
     * Only IDs of at least 22 characters are used; they are cut to the first 22 and copied into
     * both the ID and the caption. Null or shorter IDs change nothing.
     */
    public void setID(String ID){
        if (ID != null && ID.length() >= 22) {
            ID = ID.substring(0, 22);
            productIdEditTxt.setText(ID);
            deviceCaptionEditTxt.setText(ID);
        }
    }
    
    /**
     * A port of -1 leaves the port field as it was, for example the default 3000.
     */
    public void setText(String id, int port, String caption, String username,
            int groupIndex)
    {
        productIdEditTxt.setText(id);
        if (port != -1)
            editDeviceAddPort.setText(port + "");
        deviceUsernameEditTxt.setText(username);
        deviceCaptionEditTxt.setText(caption);
        smartIpcType = groupIndex;
    }

    /**
     * Shows the ID masked and locks the ID, user name and caption against editing. For
     * "12345678901234567890AB" the field shows "1234****90AB". The ID must have at least four
     * characters, or substring throws. getAddDeviceInfo detects the "****" and swaps the real ID
     * back in from shareProductId.
     */
    public void setText4Share(String id, int port, String caption, String username, int smartIpcType) {
        shareProductId = id;
        productIdEditTxt.setEnabled(false);
        productIdEditTxt.setText(id.substring(0, 4) + "****" + id.substring(id.length() - 4, id.length()));
        if (port != -1)
            editDeviceAddPort.setText(port + "");
        deviceUsernameEditTxt.setEnabled(false);
        deviceUsernameEditTxt.setText(username);
        deviceCaptionEditTxt.setEnabled(false);
        deviceCaptionEditTxt.setText(caption);
        this.smartIpcType = smartIpcType;
    }

    @Override
    protected void onClickListener(View v)
    {
        switch (v.getId())
        {
            case R.id.img_add_back:
            	// Hides the keyboard for every field before leaving, since any one of them may
            	// hold focus.
            	closeSoftKeyBoard(deviceCaptionEditTxt);
            	closeSoftKeyBoard(editDeviceAddPort);
            	closeSoftKeyBoard(devicePasswordEditTxt);
            	closeSoftKeyBoard(deviceUsernameEditTxt);
            	closeSoftKeyBoard(productIdEditTxt);
            	if (delegate instanceof MfrmAddDeviceViewDelegate) {
                    ((MfrmAddDeviceViewDelegate)delegate).onClickBackBtn();
                }
                break;
            case R.id.rl_select_auto_search:
            	if (delegate instanceof MfrmAddDeviceViewDelegate) {
                    ((MfrmAddDeviceViewDelegate)delegate).onClickAutoSearch();
                }
                break;
            case R.id.imgbtn_sync:
                if (delegate instanceof MfrmAddDeviceViewDelegate) {
                    ((MfrmAddDeviceViewDelegate)delegate).onClickSync();
                }
                break;
            case R.id.img_password:
                // showPassWord tracks the current mode: the password transformation masks the
                // text, HideReturnsTransformationMethod shows it plainly, and the icon is switched
                // to match.
                if(showPassWord){
                    devicePasswordEditTxt.setTransformationMethod(PasswordTransformationMethod.getInstance());
                    showPassWord = false;
                    passwordImg.setBackgroundResource(R.drawable.device_pwd_apper);
                }else{
                    devicePasswordEditTxt.setTransformationMethod(HideReturnsTransformationMethod.getInstance());
                    showPassWord = true;
                    passwordImg.setBackgroundResource(R.drawable.device_pwd_hide);
                }
                break;
            case R.id.linearlayout_device_preview:
            case R.id.btn_deviceadd_preview:
            	// getAddDeviceInfo runs first and rebuilds host, so the delegate is only called
            	// with a Host that passed every check; on failure a toast has already been shown.
            	if (getAddDeviceInfo()&&delegate instanceof MfrmAddDeviceViewDelegate) {
            	    ((MfrmAddDeviceViewDelegate) delegate).onClickPreViewBtn(host);
            	}
                break;
            case R.id.linearlayout_device_save:
            case R.id.btn_deviceadd_save:
            	if (getAddDeviceInfo()&&delegate instanceof MfrmAddDeviceViewDelegate) {
            	    ((MfrmAddDeviceViewDelegate) delegate).onClickSaveBtn(host);
            	}
                break;
            default:
                break;
        }
    }
    
    /**
     * If the user name is "admin" in any letter case and the strength checker returns 3001, a
     * dialog with only a confirm button is shown, and the jump to the device list waits until it
     * is closed. Otherwise the jump happens at once.
     */
    public void showHintDialog() {
        CheckPasswordStrength ck = new CheckPasswordStrength();
        if (deviceUsernameEditTxt.getText().toString().toLowerCase().equals(ADMIN) 
                && ck.checkPassword(devicePasswordEditTxt.getText().toString()) == 3001) {
            CommomDialog commomDialog = new CommomDialog(context, R.style.dialog);
            commomDialog.show();
            commomDialog.setNegativeButtonShow(false);
            commomDialog.setTitle(getResources().getString(R.string.user_password_default));
            commomDialog.setListener(new CommomDialog.OnCloseListener() {
                @Override
                public void onClick(Dialog dialog) {
                    if (delegate instanceof MfrmAddDeviceViewDelegate) {
                        ((MfrmAddDeviceViewDelegate)delegate).jumpToDeviceListView();
                    }
                }
            });
        } else {
            if (delegate instanceof MfrmAddDeviceViewDelegate) {
                ((MfrmAddDeviceViewDelegate)delegate).jumpToDeviceListView();
            }
        }
    }
    
    /**
     * Closes the soft keyboard for the given field
     */
    public void closeSoftKeyBoard(EditText view){
        InputMethodManager imm = (InputMethodManager)context.getSystemService(Context.INPUT_METHOD_SERVICE);        
        imm.hideSoftInputFromWindow(view.getWindowToken(), 0);
     }

    /**
     * Returns true and replaces host only when every check passes; each failure shows one toast
     * and returns false, leaving any earlier host in place. The steps run in this order: port
     * (unless hidden), empty fields, masked-ID swap, address kind, user name, password, then
     * building the Host.
     */
    private boolean getAddDeviceInfo() {
        boolean addDevice = false;
        String productid = productIdEditTxt.getText().toString().trim();
        String caption = deviceCaptionEditTxt.getText().toString().trim();
        String port = null;
        if(!hidePort){
            port = editDeviceAddPort.getText().toString().trim();
            if(TextUtils.isEmpty(port)){
                T.showShort(context, R.string.device_input_can_not_be_empty);
                return addDevice;
            }else if(!TextUtils.isDigitsOnly(port)) {
                T.showShort(context, R.string.device_valuecheck);
                return addDevice;
            }else if(port.replaceFirst("^0+", "").length() > 5 || DDNSPortMin >= Integer.valueOf(port) || Integer.valueOf(port) > DDNSPortMax){
                T.showShort(context, R.string.device_valuecheck);
                return addDevice;
            }
        }
        String username = deviceUsernameEditTxt.getText().toString().trim();
        String password = devicePasswordEditTxt.getText().toString().trim();
        if (TextUtils.isEmpty(productid)
                || TextUtils.isEmpty(caption)
                || TextUtils.isEmpty(username)
                || TextUtils.isEmpty(password))
        {
            T.showShort(context, R.string.device_input_can_not_be_empty);
        } else {
            // Masked text from setText4Share is never passed on; the stored full ID replaces it.
            if(productid.indexOf("****") != -1)
                productid = shareProductId;
            int iConnType;
            // For type 2002 the address must pass CheckInput.CheckIP before it is classified.
            if(addFromType == 2002 && !CheckInput.CheckIP(productid)) {
                T.showShort(context, R.string.device_enter_correct_ip);
                return addDevice;
            } else {
                iConnType = checkDeviceAddress(productid, port);
            }
            // Type 2003 overrides the classification: an address that CheckIP accepts is refused,
            // and anything else becomes DDNS with the entered port.
            if(addFromType == 2003) {
                if(CheckInput.CheckIP(productid)){
                    T.showShort(context, R.string.device_enter_correct_domain);
                    return addDevice;
                }
                iConnType = ConnType.DDNS.getValue();
                DDNSAddress = productid;
                DDNSPort = Integer.valueOf(port);
            } else if(iConnType == 2){
                switch (addFromType) {
                    case 2001:
                        T.showShort(context, R.string.device_enter_correct_id);
                        return addDevice;
                    case 2002:
                        T.showShort(context, R.string.device_enter_correct_ip);
                        return addDevice;
                    default:
                        return addDevice;
                }
            }
            if (!CheckInput.checkNumAndLetter(username)) {
                T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_username));
                return addDevice;
            } else if (!CheckInput.CheckPassword(password)) {
                T.showShort(context, context.getResources().getString(R.string.device_remotesetting_edittext_password));
                return addDevice;
            }
            // A new Host is built on each successful call; which fields are filled depends on
            // whether iConnType equals the P2P or the DDNS value of ConnType.
            host = new Host();
            if(iConnType == ConnType.P2P.getValue()){
                host.setStrId(productid);
                host.setStrCaption(caption);
                host.setStrProductId(productid);
                host.setPassword(password);
                host.setUsername(username);
                // A shared device gets a fixed marker owner ID instead of the app's device ID.
                if(shareProductId != null)
                    host.setStrOwnerId("THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED");
                else {
                    host.setStrOwnerId(AppMacro.APP_DEVICE_ID);
                }
                host.setiConnType(iConnType);
                host.setStrDevTypeCaption(ConnType.P2P.getName());
            } else if(iConnType == ConnType.DDNS.getValue()){
                // DDNS hosts get a fresh random ID of 32 hex characters; the address is stored
                // separately and is not used as the ID.
                String ddnsID = UUID.randomUUID().toString().replace("-", "");
                host.setStrId(ddnsID);
                host.setStrCaption(caption);
                host.setAddress(DDNSAddress);
                host.setiPort(DDNSPort);
                host.setPassword(password);
                host.setUsername(username);
                host.setiConnType(iConnType);
                host.setiSubConnType(SubConnType.IPDOMAIN.getValue() );
                host.setStrDevTypeCaption(ConnType.DDNS.getName());
            }
            host.setSmartIpcType(smartIpcType);
            addDevice = true;
        }
        return addDevice;
    }
    
    
    /**
     * Counts UTF-8 bytes: the bytes of the existing text, minus the range being replaced, plus the
     * inserted text. If the total fits within mMax the whole insert is kept; otherwise the longest
     * prefix that still fits is kept. With a limit of 32, 30 bytes already present and "éa"
     * inserted, é adds 2 bytes to reach 32 and a would make 33, so only "é" is kept.
     */
    private class LimitCharLengthFilter implements InputFilter{

        private int mMax = 0;
        private LimitCharLengthFilter(int max)
        {
            mMax = max;
        }
        @Override
        public CharSequence filter(CharSequence src, int start, int end,
                                   Spanned dest, int dstart, int dend) {
            int dindex = 0;
            int count = 0;
          
            try {
                // The current text is counted without the range this edit is about to replace.
                count = dest.toString().getBytes("UTF-8").length
                        - dest.subSequence(dstart, dend).toString().getBytes("UTF-8").length;
                int destCount = count;
                count += src.toString().getBytes("UTF-8").length;
          
                if(count <= mMax)
                {
                    dindex = src.length();
                }
                else
                {
                  int sum = count;
                  int i;
                  
                  // keep the longest prefix of the source that still fits in the byte limit
                  for(i = 0; i<src.length(); i++)
                  {
                    sum = destCount;
                    sum += src.subSequence(0, i+1).toString().getBytes("UTF-8").length;
                    if(sum > mMax)
                    {
                      dindex = i;
                      break;
                    }
                  }
                }
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            // Returning "" drops the insert entirely, as happens when even its first character
            // would exceed the limit.
            if(dindex <= 0)
            {
                return "";
            }

            return src.subSequence(start, dindex + start);
        }
    }

    /**
     * Returns 0 for an address of exactly 22 digits; any other address goes to getDDNSInfo, which
     * returns 1 or 2.
     */
    private int checkDeviceAddress(String deviceAddress, String port) {
        int iConnType = 0;
        if (TextUtils.isDigitsOnly(deviceAddress) && deviceAddress.length() == P2P_ID_LENGTH) {
            iConnType = 0;
        } else {
            iConnType = getDDNSInfo(deviceAddress, port);
        }
        return iConnType ;
    }

    /**
     * Returns 1 and sets DDNSAddress and DDNSPort when the address contains a colon or passes
     * CheckIP and the port is a number from 1 to 65535; otherwise returns 2. DDNSAddress is
     * written whenever the address test passes, even if the port then fails. For example, "ab:cd"
     * with port "3000" gives 1 and port 3000, while the same address with port "0" gives 2.
     */
    private int getDDNSInfo(String deviceAddress, String port) {
        int iConnType = 2;
        if (deviceAddress.contains(":") || CheckInput.CheckIP(deviceAddress)) {
            DDNSAddress = deviceAddress;
            if (TextUtils.isEmpty(DDNSAddress) || TextUtils.isEmpty(port) || !TextUtils.isDigitsOnly(port)
                        || !(DDNSPortMin < Integer.valueOf(port))
                        || !(Integer.valueOf(port) <= DDNSPortMax)) 
            {
                
            } else {
                iConnType = 1;
                DDNSPort = Integer.valueOf(port);
            }
        }
        return iConnType;
    }
    
    
    /**
     * Updates the strength bar and label after each change: 1001 shows weak, 1002 medium and 1003
     * strong, and 3001 and 3002 also show weak. Any other code leaves the previous display, and an
     * empty password resets the bar and hides the label.
     */
    class AddUserPasswordChangedListener implements TextWatcher {
        @Override
        public void beforeTextChanged(CharSequence s, int start, int count, int after) {
        }
    
        @Override
        public void onTextChanged(CharSequence s, int start, int before, int count) {
    
        }
    
        @Override
        public void afterTextChanged(Editable s) {
            if (devicePasswordEditTxt.getText().toString().equals("")) {
                imgPasswordLevel.setImageResource(R.drawable.password_lv_default);
                txtPasswordLv.setVisibility(View.GONE);
            } else {
                txtPasswordLv.setVisibility(View.VISIBLE);
                CheckPasswordStrength ck = new CheckPasswordStrength();
                switch (ck.checkPassword(devicePasswordEditTxt.getText().toString())) {
                    case 1001:
                        imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
                        txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
                        txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 1002:
                        imgPasswordLevel.setImageResource(R.drawable.password_lv_mi);
                        txtPasswordLv.setText(getResources().getText(R.string.strength_status_medium));
                        txtPasswordLv.setTextColor(getResources().getColor(R.color.password_yellow));
                        break;
                    case 1003:
                        imgPasswordLevel.setImageResource(R.drawable.password_lv_hi);
                        txtPasswordLv.setText(getResources().getText(R.string.strength_status_strong));
                        txtPasswordLv.setTextColor(getResources().getColor(R.color.password_blue));
                        break;
                    case 3001:
                        imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
                        txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
                        txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
                        break;
                    case 3002:
                        imgPasswordLevel.setImageResource(R.drawable.password_lv_low);
                        txtPasswordLv.setText(getResources().getText(R.string.strength_status_weak));
                        txtPasswordLv.setTextColor(getResources().getColor(R.color.red));
                        break;
                    default:
                        break;
                }
            }
        }
    }

    /**
     * Passing true makes the sync button's container visible; passing false removes it from the
     * layout.
     */
    public void setSyncBtnState(boolean isHide) {
        if(!isHide){
            ((View) imgbtnSync.getParent()).setVisibility(View.GONE);
        }else{
            ((View) imgbtnSync.getParent()).setVisibility(View.VISIBLE);
        }
    }


    /**
     * Implemented by the owner of the view; every call is guarded by an instanceof check, so a
     * delegate of another type receives no callbacks. The preview and save callbacks receive the
     * host that was just built.
     */
    public static interface MfrmAddDeviceViewDelegate
    {
        public void onClickBackBtn();

        public void onClickSync();

        public void jumpToDeviceListView();

        void onClickAutoSearch();

        void onClickPreViewBtn(Host host);

        void onClickSaveBtn(Host host);
    }

}
