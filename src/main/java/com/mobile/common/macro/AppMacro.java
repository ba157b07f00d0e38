/*
 * Holds app-wide constants: storage folders built at class load from the data directory and the
 * app's external files directory, relative service paths, and integer codes for languages, audio
 * recording, login-thread work, decoding, server notices and device states. Most fields are final;
 * COUNTRY_AREA_VERSION, WEB_SERVICE_URL, FIRST_FLAG and the two MAINACTIVY fields are plain
 * statics that other code can reassign.
 */
package com.mobile.common.macro;

import android.annotation.SuppressLint;
import android.os.Build;
import android.os.Environment;

import com.mobile.init.InitApplication;

public class AppMacro {
	public static int  COUNTRY_AREA_VERSION = 0;
	
	/**租户App标识**/
	public static final String TIANDY_APP_CAPTION = "Easy Cloud";
	
	/**
	 * Read once when the class loads; the annotation only silences the lint API-level check and
	 * does not change what the platform returns.
	 */
	@SuppressLint("NewApi")
	public static final String APP_DEVICE_ID = Build.SERIAL;  
	
	/**通用接口*/
	public static final int RESPONCESUCCESS = 200;//HTTP请求返回码
	
	/**App软件运行环境 */
	public static final String DATABASE_PATH = Environment.getDataDirectory().getAbsolutePath()+"/data/com.mobile.EasyLive/";
	public static final String CLOUD_CA_PATH = DATABASE_PATH+"ca-bundle.crt";
	/**
	 * Evaluated in the static initializer, so the application instance must already exist when
	 * this class is first touched; if getExternalFilesDir returns null, this line throws and the
	 * whole class fails to initialize.
	 */
	public static final String APP_PATH  =  InitApplication.getInstance().getExternalFilesDir(null).getAbsolutePath()+"/";
	/**
	 * Each folder constant is APP_PATH plus a name ending in a slash, so a file name can be
	 * appended directly; nothing here creates the folders.
	 */
	public static final String RECORDFILE_PATH = APP_PATH + "RecordFile/";
	public static final String PICTURE_PATH = APP_PATH + "Picture/";
	public static final String IMAGE_PATH = APP_PATH + "Image/";
	public static final String QRCODE_IMAGE_PATH = APP_PATH + "QRcodeImage/";
	public static final String LOG_MESSAGE_PATH = APP_PATH + "LogMeaasge/";
	public static final String ADVERTISING_PATH = APP_PATH + "Advertising/";
	public static final String CRASH_MESSAGE_PATH = APP_PATH + "CrashMeaasge/";
	public static final String SHARE_IMAGE_PATH = APP_PATH + "ShareImage/";
	/**崩溃日志文件***/
	public static final String CRASH_MESSAGE_BUSSINESS_PATH = APP_PATH + "BusinessJNI/";//普通业务
	public static final String CRASH_MESSAGE_SWDECODE_PATH = APP_PATH + "SWDecodeJNI/";//软解码
	public static final String CRASH_MESSAGE_HWDECODE_PATH = APP_PATH + "HWDecodeJNI/";//硬解码
	
	/**网络常量定义*/
	public static final String GET_PUBLIC_DATA_URL = "/wsp2p/rest/public/getShareHostsLimit";
	/**
	 * These hold only a path with a leading slash and no host; WEB_SERVICE_URL ends without a
	 * slash, so base plus path gives a single separator.
	 */
	public static final String GET_PUBLIC_TYPE_DATA = "/wsp2p/rest/public/getShareTypeList";
	public static final String GET_SHARE_CHANNEL_URL = "/wsp2p/rest/public/getShareStatusByHostIdList";
	public static final String CHANNEL_SHARE_URL = "/wsp2p/rest/public/shareChannel";
	public static final String SHARE_CHANNEL_MODIFY_PASSWORD = "/wsp2p/rest/public/shareChannelModifyPassword";
	public static final String CANCEL_SHARE_URL = "/wsp2p/rest/public/shareChannelCancel";
	public static final String MODIFY_PUBLIC_TYPE_DATA = "/wsp2p/rest/public/shareChannelModify";
	 
	/** 无效的主机ID */
	public static final String DEFAULT_SHART_HOST_OWNER_ID = "THIS_OWNER_ID_MEANS_THE_HOST_ADDED_BY_SHARED";
	
	/**语言mask 值**/
	public static final int LANGUAGE_CH = 0;
	public static final int LANGUAGE_EN = 1;
	
	/**
	 * Not final, so code elsewhere may replace the base address at run time.
	 */
	public static String WEB_SERVICE_URL = "http://10.30.50.201:7000";
	
	public static final String DATABASE_FILENAME = "easycloud.db";
	
	/**SDK初始第一次为1,否则为0*/
	public static int FIRST_FLAG = 0;
	
	/**设备是否为新版本： 0旧版本;1新版本;*/
	public static int MAINACTIVY_MESSAGE_VERSION_YES = 0;
	public static int MAINACTIVY_MESSAGE_VERSION_N0 = 1;
	
	/**第三方接口**/
	public static final int GET_IDENTIFY_CODE_MODE_TYPE = 2; //纯数字 6个验证模式
	public static final int GET_IDENTIFY_LANGUAGE_TYPE = 0;
	public static final String GET_IDENTIFY_LANGUAGE = "中国";
	public static final int GET_IDENTIFY_SOFT_TYPE = 9;

	public static final int MANAGE_ADD_RECORDING = 0;  

	/** 录音设置 */
	public static final int AUDIO_RECORDING_DEVICE = 0; //设备
	public static final int AUDIO_RECORDING_USER = 1;   //用户
	public static final int AUDIO_RECORDING_MODIFY = 4; //设置
	//对讲录音类型
	public static final int AUDIO_RECORD_TYPE_NULL = 0;
    /**
     * These codes differ from SDKMacro's fields of the same names (AAC is 2 here but 1 there, AMR
     * is 1 here but 2 there), so a value must be read against the class that defined it.
     */
    public static final int AUDIO_RECORD_TYPE_AMR = 1;     
    public static final int AUDIO_RECORD_TYPE_AAC = 2;
    public static final int AUDIO_RECORD_TYPE_G711 = 3;
    
    /**登录线程操作**/
	public static final int LOGON_THREAD_NO_OPT = 0;
	/**
	 * 0 is reserved for no operation, so the real login-thread operations run from 1 to 4.
	 */
	public static final int LOGON_THREAD_UPDATE_HOST = 1;
	public static final int LOGON_THREAD_LOGON_HOST = 2;
	public static final int LOGON_THREAD_LOGOFF_HOST = 3;
	public static final int LOGON_THREAD_CHECK_LOGON_STATUS = 4;
	
	/**智能手机添加设备分类***/
	public static final int SMART_DEV_SEARCH_COMMON = 0;
	public static final int SMART_DEV_SEARCH_QRCODE = 1;
	
	/**解码方式***/
	public static final int HARD_DECODER = 0;
    /**
     * Same values as SDKMacro's HARD_DECODER and SOFT_DECODER, so values from either class compare
     * equal.
     */
    public static final int SOFT_DECODER = 1;
	
	/**服务提示***/
	public static final int SERVER_INFO_MAINTAIN = 1;  //维护
	public static final int SERVER_INFO_UPGRADE = 2;  //升级
	
	/**包头**/
	public static final int PACKAGE_TYPE_NULL = 0;
	public static final int PACKAGE_TYPE_BOX = 1;
	
	/**设备状态***/
	public static final int DEVICE_IS_CONNECT = 0;
	public static final int DEVICE_IS_ONLINE = 1;
	public static final int DEVICE_IS_OFFLINE = 2;
	public static final int DEVICE_IS_BUSY = 3;
	
	/**SDK事件***/
	public static final int CLIENT_EVENT_FILE_PLAY_END = 28; //文件播放结束 
}
