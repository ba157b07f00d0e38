/*
 * Collects the integer and string codes used with the SDK layer: stream and playback selectors,
 * PTZ and player command numbers, alarm, connection, flip and audio types, event numbers, and
 * get/set configuration type ids. Nothing here computes; each value is a fixed number, so changing
 * one changes what every caller passes or compares. The PTZ, player and TALK_MODEL codes are
 * non-final statics that any code can reassign, unlike the rest.
 */
package com.mobile.common.macro;

/**SDK层宏定义**/
public class SDKMacro {
	
	/** 本地设置数据 成功  （用于录像、截屏大小等） */
    public static final int LOCAL_SETTING_SUCCESS = 0;
    
    //视频流标识
  	public static final int MAIN_STREAM = 0;
  	/**
  	 * Stream, playback-source and alert-channel selectors each use 0 and 1 as a two-way choice;
  	 * the same number means a different thing in each group, so a 1 only makes sense with the
  	 * group it came from.
  	 */
  	public static final int SUB_STREAM = 1;
  	
	//云录像回放标示
  	public static final int REMOTE_PLAY_BACK = 0;
  	public static final int CLOUD_PLAY_BACK = 1;

  	public static final int ALERT_CHANNEL_REMOVAL = 0;
  	public static final int ALERT_CHANNEL_PROTECT = 1;

  	public static final int LIGHT_ENABLE = 1;

  	//云台控制
  	public static int PTZ_CMD_STOP					= 100;
  	/**
  	 * PTZ command codes run without gaps from 100 (stop) to 128 (light off); PTZ_CMD_MAX at 129 is
  	 * one past the last, so a check such as cmd >= PTZ_CMD_STOP && cmd < PTZ_CMD_MAX covers every
  	 * command.
  	 */
  	public static int PTZ_CMD_MOVE_UP					= 101;  
  	public static int PTZ_CMD_MOVE_DOWN					= 102;  
  	public static int PTZ_CMD_MOVE_LEFT					= 103;  
  	public static int PTZ_CMD_MOVE_RIGHT				= 104;  
  	public static int PTZ_CMD_MOVE_UPLEFT				= 105;  
  	public static int PTZ_CMD_MOVE_DOWNLEFT				= 106;
  	public static int PTZ_CMD_MOVE_UPRIGHT				= 107;
  	public static int PTZ_CMD_MOVE_DOWNRIGHT			= 108;
  	public static int PTZ_CMD_IRIS_IN					= 109;         //光圈+
  	public static int PTZ_CMD_IRIS_OUT					= 110;         //光圈-
  	public static int PTZ_CMD_FOCUS_ON					= 111;        //焦点+
  	public static int PTZ_CMD_FOCUS_OUT					= 112;        //焦点-
  	public static int PTZ_CMD_ZOOM_IN					= 113; 
  	public static int PTZ_CMD_ZOOM_OUT					= 114;  
  	public static int PTZ_CMD_SET_PSP					= 115;  
  	public static int PTZ_CMD_CALL_PSP					= 116;  
  	public static int PTZ_CMD_DELETE_PSP				= 117;  
  	public static int PTZ_CMD_BEGIN_CRUISE_SET			= 118;  
  	public static int PTZ_CMD_SET_CRUISE				= 119;  
  	public static int PTZ_CMD_END_CRUISE_SET			= 120;  
  	public static int PTZ_CMD_CALL_CRUISE				= 121;  
  	public static int PTZ_CMD_DELETE_CRUISE				= 122;  
  	public static int PTZ_CMD_STOP_CRUISE				= 123;  
  	public static int PTZ_CMD_AUTO_SCAN					= 124;  
  	public static int PTZ_CMD_RAINBRUSH_START			= 125;  
  	public static int PTZ_CMD_RAINBRUSH_STOP			= 126;   
  	public static int PTZ_CMD_LIGHT_ON					= 127; 
  	public static int PTZ_CMD_LIGHT_OFF					= 128; 
  	public static int PTZ_CMD_MAX						= 129; 

  	//播放器控制命令
  	public static int PLAYER_PLAY					= 1;
  	/**
  	 * Player command codes are not in order: 1 to 13 are basic controls, 23 to 25 are fast,
  	 * backward and step, and 1000 to 1005 form a separate block; each value appears once, so a
  	 * switch on them has no duplicate cases.
  	 */
  	public static int PLAYER_PAUSE					= 2;
  	public static int PLAYER_STOP					= 3;
  	public static int PLAYER_FAST					= 23;
  	public static int PLAYER_BACKWARD			    = 24;
  	public static int PLAYER_STEP					= 25;
  	public static int PLAYER_GET_PLAY_TIME			= 4;
  	public static int PLAYER_GET_TOTAL_TIME			= 5;
  	public static int PLAYER_CLEAN					= 6;
  	public static int PLAYER_OPEN_AUDIO				= 7;
  	public static int PLAYER_CLOSE_AUDIO			= 8;
  	public static int PLAYER_GET_FRAME_RATE			= 9; 
  	public static int PLAYER_GET_FRAME_COUNT		= 10; 
  	public static int PLAYER_SET_POS				= 11; 
  	public static int PLAYER_SET_VOLUME				= 12; 
  	public static int PLAYER_GET_VOLUME				= 13; 
  	public static int PLAYER_BY_FILE_GET_POS		= 1000;
    public static int PLAYER_BY_TIME_GET_POS		= 1001;
    public static int PLAYER_GET_HARDPLAY_TOTAL_TIME= 1002;
    public static int PLAYER_BY_TIME_GET_PLAY_TIME  = 1003;
    public static int PLAYER_SET_DECRYPT_KEY        = 1004;
    public static int HARD_PLAYER_BY_TIME_PLAY_TIME_EX = 1005;
   
  	//播发器参数
  	public static int TALK_MODEL						= 1;   //默认PCMU
  	
  	//报警通道类型
  	public static final int TYPE_MOTION_ALARM = 0x01;
  	/**
  	 * Alarm channel types 1 to 4 are written in hex and start at 1, so 0 matches none of them.
  	 */
  	public static final int TYPE_LOST_ALARM = 0x02;
  	public static final int TYPE_COVER_ALARM = 0x03;
  	public static final int TYPE_INTEL_ALARM = 0x04;

  	/**
  	 * 解码方式
  	 */
    public static final int HARD_DECODER = 0;
    /**
     * Same values as AppMacro's decoder constants.
     */
    public static final int SOFT_DECODER = 1;
    
    /**
     * 连接方式   0 P2P ；2 MS ；3 CloudP2P
     */
    //P2P
    public static final int CONNECT_TYPE_P2P = 0;
    //MS
    public static final int CONNECT_TYPE_MS = 2;
    //CloudP2P
  	public static final int CONNECT_TYPE_P2P_CLOUD = 3;
    
    //视频翻转
    public static final int FLIP_UPRIGHT = 0;    //正常显示
    /**
     * Flip codes 0 to 3 are distinct choices; a 180° turn gives the same image as applying both
     * flips, and its code 3 is the sum of 1 and 2, but nothing here combines the codes as bits.
     */
    public static final int FLIP_HORIZONTAL = 1; //水平翻转
    public static final int FLIP_VERTICAL = 2;   //垂直翻转
    public static final int FLIP_TURN = 3;       //旋转180°
    /**
     * Audio codes 1 to 5; AAC and AMR are swapped relative to AppMacro, and G711 is split into
     * G711A (3) and G711U (4) where AppMacro has one G711 code 3, so values from the two classes
     * must not be mixed.
     */
    public static final int AUDIO_RECORD_TYPE_AAC = 1;
    public static final int AUDIO_RECORD_TYPE_AMR = 2;
    public static final int AUDIO_RECORD_TYPE_G711A = 3;
    public static final int AUDIO_RECORD_TYPE_G711U = 4;
    public static final int AUDIO_RECORD_TYPE_ADPCM = 5;
    /**
     * 设备升级
     */
    public static final int DEV_HAVE_NEW_VERSION = 1;//设备有新版本
    /**
     * 1 means a new version exists and 0 means none.
     */
    public static final int DEV_HAVE_NO_NEW_VERSION = 0;//设备无新版本
    
    /**
     * 获取本地、远程设置配置项的结果
     */
    public static final int RET_LIGHTLOGON_NETERROR = -205;                        //无法联网情况下 登陆设备失败
    /**
     * These results are negative, unlike the event and setting codes elsewhere in this class,
     * which are all zero or positive.
     */
    public static final int RET_LIGHTLOGON_GET_TIME_OUT = -206;                    //无法连到服务器 获取本地配置数据超时
    public static final int RET_NOSUPPORT_PARATYPE = -204;                         //不支持的设置类型
    /**
     * Sits apart from the -204 to -206 block used by the other negative results.
     */
    public static final int ADD_DATA_IS_EXISTED = -30;                             //数据已存在
    
    /**
     * 设备归属
     */
    public static final int CHANNEL_ALERT_TYPE = 1;                          //云账号与设备通道的关联类型
    
    
    /**
     * These are Strings, not ints, so comparisons against them need equals rather than ==.
     */
    public static final String MAX_CONNECT_IPC = "406";
    public static final String MAX_CONNECT_NVR = "486";
    
    /**
     * 256 is eight times 32, so if channel info is fetched 32 channels at a time, the full range
     * takes eight requests.
     */
    public static final int MAX_CHANNEL_NUM = 256;
    public static final int MAX_GET_CHANNEL_INFO_CHANNEL_NUM = 32;
    
    /**talk类型***/
    public static final int TALK_TYPE_NVR = 1;
    public static final int TALK_TYPE_IPC = 2;
    
    /**设备连接SIP状态***/
    public static final int EVENT_SIP_REG_SUCCESS = 0;
    /**
     * SIP registration results 0 to 2 and login results 3 to 5 share one numbering, so a single
     * event code tells which stage produced it.
     */
    public static final int EVENT_SIP_REG_TIMEOUT = 1;
    public static final int EVENT_SIP_REG_FAILED = 2;
    
    /**设备连接登录状态***/
    public static final int EVENT_LOGIN_SUCCESS = 3; 
    /**
     * Every event code in this class is distinct, so one switch can dispatch all of them; the
     * range is not contiguous, with 6 to 9, 11, 12, 33 to 39, 45 and 46 unused.
     */
    public static final int EVENT_LOGIN_FAILED = 4; 
    public static final int EVENT_LOGIN_DISCONNECT = 5; 
   
    //预览状态通知事件
    public static final int EVENT_REALPLAY_START = 13; 
    public static final int EVENT_REALPLAY_STOP = 14;
    
    
    /**
     * 15 and 16 mirror 13 and 14 for hard play, so start and stop differ by one in both pairs.
     */
    public static final int EVENT_HARDPLAY_START = 15; 
    public static final int EVENT_HARDPLAY_STOP = 16;
    
    public static final int CLIENT_EVENT_TALK_SUCCESS = 17;  
    public static final int CLIENT_EVENT_TALK_FAILED = 18;  
    /**
     * Talk stop is 10, out of order with success 17 and failure 18, so a range check over 17 to 18
     * misses it.
     */
    public static final int CLIENT_EVENT_TALK_STOP = 10;
    
    public static final int CLIENT_EVENT_TOTAL_TIME = 19;  
    public static final int CLIENT_EVENT_HARDPLAY_OFF_LINE = 20;  
    public static final int CLIENT_EVENT_FRONT_NO_VIDEO = 21;  
    public static final int CLIENT_EVENT_MAX_CONNECT_COUNT = 22;
    
    public static final int CLIENT_REMOTEPLAY_INTERRUPT = 23;
    public static final int CLIENT_REMOTEPLAY_FAIL = 24;
    public static final int CLIENT_EVENT_SELECT_CHANGE = 25;
    /**
     * This event is 26 while VIDEO_ENCRYPT at the end of the class is 19; the two are different
     * codes and are not interchangeable.
     */
    public static final int CLIENT_EVENT_VIDEO_ENCRYPT = 26;
    
    /**解密失败***/
    public static final int CLIENT_EVENT_DECRYPT_FAILED = 27;
    /**
     * Same value 28 as AppMacro.CLIENT_EVENT_FILE_PLAY_END, so either constant matches this event.
     */
    public static final int CLIENT_EVENT_FILE_PLAY_END = 28;
    public static final int CLIENT_EVENT_REALPLAY_CODEC_NOT_SUPPORT = 29;
    
    /**文件播放并发超限***/
    public static final int CLIENT_EVENT_HARDPLAY_MAX_COUNT = 30;
    public static final int CLIENT_EVENT_DOWNLOAD_MAX_COUNT = 31;
    public static final int CLIENT_EVENT_REALPLAY_MAX_COUNT = 32;
    
    /**首帧***/
    public static final int CLIENT_EVENT_REALPLAY_FIRST_FRAME = 40;
    public static final int CLIENT_EVENT_HARDPLAY_FIRST_FRAME = 41;
    
    /**PTZ**/
    public static final int CLIENT_EVENT_PTZ_FAILED = 42;
    /**
     * PTZ events 42 to 44 are event codes and do not overlap the PTZ command codes from 100 up.
     */
    public static final int CLIENT_EVENT_PTZ_LOCK = 43;
    public static final int CLIENT_EVENT_PTZ_LOWER = 44;
    
    /**格式化硬盘**/
    public static final int CLIENT_EVENT_FORMAT_DISK_PROCESS = 49;   //格式化 硬盘设备返回的进度
    public static final int CLIENT_EVENT_FORMAT_DISK_SUCCESS = 50;   //格式化 硬盘成功
    public static final int CLIENT_EVENT_FORMAT_DISK_MOUNT = 51;     //格式化 硬盘失败 需要重新挂载硬盘
    public static final int CLIENT_EVENT_LOGIN_NAT_ERROR = 52;
    
    /**SW or HW error**/
    public static final int CLIENT_EVENT_HW_REAL_DECODER_ERROR = 53;
    public static final int CLIENT_EVENT_HW_HARD_DECODER_ERROR = 54;
    public static final int CLIENT_EVENT_HW_LOCAL_DECODER_ERROR = 55;
    
    /**截图失败***/
    public static final int CLIENT_EVENT_DOWNLOAD_PICTURE_ERROR = 56;
    
    /**文件不存在***/
    public static final int CLIENT_EVENT_FILE_NOT_EXIST = 57;
    
    /**丢帧***/
    public static final int CLIENT_EVENT_LOST_VIDEO_FRAME = 58;
    
    /**软解码显示队列满***/
    public static final int CLIENT_EVENT_REALPLAY_DECODE_BUFFER_FULL = 59;
    /**
     * 59 and 60 are the highest event numbers in this class.
     */
    public static final int CLIENT_EVENT_HARDPLAY_DECODE_BUFFER_FULL = 60;
    
    /**登录失败 用户名或密码错误***/
    public static final int CLIENT_EVENT_LOGIN_USERNAMEORPASSWORD_ERROR = 47;
    
    /**设备锁定***/
    public static final int CLIENT_EVENT_LOGIN_DEVICE_LOCKED = 48;

    
    /**设置类型 本地、远程***/
    public static final int GET_VIDEO_FLIP = 5;         //获取视频翻转
    /**
     * Get and set ids share one numbering and most pairs sit next to each other, but the order is
     * not fixed: SET_VIDEO_FLIP is 4 and GET_VIDEO_FLIP 5, while GET_ALARAM_RULE is 31 and
     * SET_ALARAM_RULE 32, and the video parameter pair is 29 and 48, so a get id cannot be derived
     * from a set id.
     */
    public static final int SET_VIDEO_FLIP = 4;         //设置视频翻转
    public static final int GET_CHANNEL_CAPTION = 9;    //获取通道标题
    public static final int SET_CHANNEL_CAPTION = 8;    //设置通道标题
   
    public static final int GET_DEVICE_VERSION = 12;           //获取设备版本信息
    public static final int GET_DEVICE_UPDATE_STATUS = 14;    //获取设备更新状态 下载百分比
    
    public static final int GET_DEVICE_ABILITY = 68;            //获取设备所支持的能力
    
    
    public static final int GET_NETWORK_BLACKWHITE_LIST = 39;  //获取网络黑白名单配置
    public static final int GET_DEV_TIME = 7;                 //获取系统时间
    public static final int GET_COMMON_PARA = 18;             //获取常用配置参数
    public static final int GET_DDNS_DEVICE_DETAILS = 16;      //获取DDNS设备详情
   
    public static final int GET_CHANNEL_NUM = 15;             //获取设备通道号
    public static final int GET_CHANNEL_STATUS = 30;
    public static final int GET_ALARM_CONFIG = 26;            //获取Ipc 类的警报设置(例如:旁路等)
    public static final int GET_ALARM_ENABLE = 2;             //获取盒子ipc 类的报警使能
    public static final int GET_PORT_NUM = 49;                 //获取盒子服务端口号 udp tcp等
    public static final int GET_USER_LIST = 36;               //获取用户列表
	
    public static final int GET_ALL_ALARM_ENABLE = 40;          //获取所有报警使能
    public static final int GET_ALARAM_RULE = 31;               //获取盒子Rule类 报警配置(例如:云台图像推送)
    public static final int GET_ALARM_SCHEDULE = 23;            //获取盒子 布防时间 (新文档)
    public static final int GET_DISARM_ENABLE = 25;             //获取盒子 布防 撤防
    public static final int GET_ALARM_LINK = 21;                //获取 联动 电视
    public static final int GET_MANUAL_RECORD_ENABLE = 44;      //获取 手动录像
    public static final int GET_AUTH_INFO = 50;                 //获取 鉴权信息
    public static final int GET_ALARM_RECORD_ENABLE = 46;       //获取 警报录像使能 (WB ||App不用|| IPC 暂时没有)
    public static final int GET_VIDEO_PARA = 48;                //NVR 获取视频 亮度 色调 等
    
    /**
     * Shares the number 59 with CLIENT_EVENT_REALPLAY_DECODE_BUFFER_FULL, so setting ids and event
     * codes must not be compared across the two groups.
     */
    public static final int GET_LOGIN_FAILED_REASON = 59;   //获取设备登陆失败原因
    
    public static final int GET_STORAGE_SCHEDULE = 33;    //获取 录像推送时间配置 盒子
    public static final int GET_TIME_SYNCHRONIZATION = 42;//获取设备时间同步配置
;
    /**设置类型 远程***/
    public static final int SET_DEVICE_UPDATE = 13; //设置设备更新
    public static final int SET_MIX_CHANNEL = 10;   //设置通道混合
   
    public static final int SET_COMMON_PARA = 17;               //设置常用参数 
    public static final int SET_ALARM_ENABLE = 1;                //设置报警使能
    public static final int SET_ALARMIN_ALARM_ENABLE = 3;        //设置报警输入使能

    public static final int SET_ALARAM_RULE = 32;                //设置盒子Rule类 报警配置(例如:云台图像推送)
    public static final int SET_USER_MANGE = 35;                 //设置用户管理
    public static final int SET_NETWORK_BLACKWHITE = 38;         //设置网络黑白名单
    public static final int SET_ALARM_SCHEDULE = 22;             //设置盒子 布防时间 (新文档)  
   
    public static final int SET_DISARM_ENABLE = 24;              //设置盒子 布防 撤防
    public static final int SET_DEV_TIME = 6;                 //设置系统时间
    public static final int SET_DEV_REBOOT_OR_SHUTDOWN = 37;     //设备重启 关闭
    public static final int SET_PROTECTION_MODE = 28;            //设置布放模式 TYPE_0:撤防   TYPE 1~4 TYPE 5  撤防  TYPE 6  布防
    public static final int SET_ALARM_LINK = 20;                 //设置报警联动 电视
    public static final int SET_CHANNEL_PROTECT_ENABLE = 62;     //设置通道保护
    public static final int SET_MANUAL_RECORD_ENABLE = 43;       //设置 手动录像
    public static final int SET_ALARM_RECORD_ENABLE = 45;        //设置 警报录像使能
    public static final int SET_VIDEO_PARA = 29;                 //NVR 设置视频 亮度 色调 等
    public static final int SET_TIME_SYNCHRONIZATION = 41;       //设置设备时间同步配置
    
   
    
    /**
     * No get/set id in this class repeats; the ids from 57 to 68 sit above the earlier ones,
     * leaving 51 to 56, 60 and 61 unused.
     */
    public static final int GET_ADEC_CONFIG = 64;                 //NVR 获取音频设置
    public static final int GET_ALARM_OUT_PORT = 65;                 //NVR 获取报警输出
    public static final int GET_ALERT_PLAN_CHANNELS_STATUS = 63;
    public static final int GET_DISK_INFO = 58;                 //NVR 获取硬盘信息
    
    public static final int SET_STORAGE_SCHEDULE = 34;  //设置 录像推送时间配置 盒子
    
    public static final int SET_FORMAT_DISK_CONFIG = 57; //NVR 硬盘格式化
    
    public static final int SET_PRESET_CONFIG = 67;  //设置云台预置点使能 0保存 1使能 2重命名
    
    public static final int SET_ALARM_OUT_PORT = 66; //设置报警输出
    
    /**录像回传**/
    public static final int PLAYBACK_RETRANSMIT_ON =1;
    /**
     * On is 1 and off is 0, so the flag works as a plain boolean-style int.
     */
    public static final int PLAYBACK_RETRANSMIT_OFF =0;
    
    
    // 标准转发模块
  	public static final int MODULE_VS              = 1;
  	// 存储录像模块
  	public static final int MODULE_REC             = 132;
  	// 配置结构体模块
  	public static final int MODULE_CONFIG          = 135;
  	
  	/**码流传输协议***/
  	public static final int RES_TYPE = 1;
  	
  	/**播放加密***/	
	public static final int VIDEO_ENCRYPT = 19;
}
