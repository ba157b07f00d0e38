/*
 * Defines event-name string constants, one per user action, and each value is spelled exactly like
 * its own field name. The class has only public static final String fields and no methods, so code
 * can name an event by a symbol instead of a literal. Blank lines group the keys by area: timeline
 * and playback control, channel play, rotation, toolbar and capture, alarms and device editing,
 * zoom and preset points, sharing and favorites, and remote configuration. Because these are
 * compile-time constants, javac copies their values into every class that uses them, so changing a
 * value takes effect there only after those classes are recompiled.
 */
package com.mobile.common.youmeng;

public class YouMeng_Event {
	/**
	 * Timeline, split-frame, fragment in/out and playback-button keys; the four split-frame keys
	 * differ only in their numeric suffix, so a slip in that suffix still gives a valid-looking
	 * but different key.
	 */
	public static final String android_timeline_move = "android_timeline_move";
	public static final String android_splitframe_2_1 = "android_splitframe_2_1";
	public static final String android_splitframe_2_4 = "android_splitframe_2_4";
	public static final String android_splitframe_2_9 = "android_splitframe_2_9";
	public static final String android_splitframe_2_16 = "android_splitframe_2_16";
	public static final String android_fragment_in = "android_fragment_in";
	public static final String android_fragment_out = "android_fragment_out";
	public static final String android_play_stip_click = "android_play_stip_click";
	public static final String android_play_fastback_click = "android_play_fastback_click";
	public static final String android_play_fastgo_click = "android_play_fastgo_click";
	public static final String android_play_pause_click = "android_play_pause_click";
	public static final String android_disk_leave_click = "android_disk_leave_click";//没有内存提示
	
	/**
	 * The two channel-play keys differ only by the _all suffix.
	 */
	public static final String android_play_channel = "android_play_channel";
	public static final String android_play_channel_all = "android_play_channel_all";
	
	/**
	 * One key for the rotate button press itself and two whose suffixes 2land and 2port name the
	 * orientation reached.
	 */
	public static final String android_rotate_btn_click = "android_rotate_btn_click";
	public static final String android_rotate_btn_2land = "android_rotate_btn_2land";
	public static final String android_rotate_btn_2port = "android_rotate_btn_2port";

	/**
	 * Toolbar and capture keys; quality changes have separate hd, sd and toggle keys besides
	 * colorquality, so each kind of switch is reported under its own name.
	 */
	public static final String android_search_btn_click = "android_search_btn_click";
	public static final String android_preview_btn_click = "android_preview_btn_click";
	public static final String android_playback_btn_click = "android_playback_btn_click";
	public static final String android_voice_btn_click = "android_voice_btn_click";
	public static final String android_scan_btn_click = "android_scan_btn_click";
	public static final String android_light_btn_click = "android_light_btn_click";
	public static final String android_record_btn_click = "android_record_btn_click";
	public static final String android_talk_ipc_click = "android_talk_ipc_click";
	public static final String android_talk_nvr_click = "android_talk_nvr_click";
	public static final String android_colorquality_btn_click = "android_colorquality_btn_click";
	public static final String android_quality_hd_click = "android_quality_hd_click";
	public static final String android_quality_sd_click = "android_quality_sd_click";
	public static final String android_quality_toggle_click = "android_quality_toggle_click";
	public static final String android_capture_btn_click = "android_capture_btn_click";
	public static final String android_setting_btn_click = "android_setting_btn_click";
	public static final String android_edit_btn_click = "android_edit_btn_click";
	public static final String android_play_btn_click = "android_play_btn_click";
	public static final String android_capture_preview_click = "android_capture_preview_click";
	public static final String android_capture_split_click = "android_capture_split_click";
	public static final String android_capture_num_click = "android_capture_num_click";
	public static final String android_gallery_btn_click = "android_gallery_btn_click";

	/**
	 * Alarm, list-editing, feedback, version, save and device-adding keys; since each value copies
	 * its field name letter for letter, any code matching these strings must copy that spelling
	 * exactly too.
	 */
	public static final String android_jump_alarm_previce_click = "android_jump_alarm_previce_click";
	public static final String android_jump_alarm_playback_click = "android_jump_alarm_playback_click";
	public static final String android_alarm_output_click = "android_alarm_output_click";
	public static final String android_add_btn_click = "android_add_btn_click";
	public static final String android_delete_btn_click = "android_delete_btn_click";
	public static final String android_deleteall_btn_click = "android_deleteall_btn_click";
	public static final String android_readall_click = "android_readall_click";
	public static final String android_detail_btn_click = "android_detail_btn_click";
	public static final String android_datepic_btn_click = "android_datepic_btn_click";
	public static final String android_search_custom_click = "android_search_custom_click";
	public static final String android_receiv_alarm_click = "android_receiv_alarm_click";
	public static final String android_alarmimage_download_click = "android_alarmimage_download_click";
	public static final String android_feedback_btn_click = "android_feedback_btn_click";
	public static final String android_version_check_click = "android_version_check_click";
	public static final String android_update_btn_click = "android_update_btn_click";
	public static final String android_save_btn_click = "android_save_btn_click";
	public static final String android_type_choice_click = "android_type_choice_click";
	public static final String android_multi_add_btn_click = "android_multi_add_btn_click";
	public static final String android_handle_add_click = "android_handle_add_click";
	
	/**
	 * Zoom keys fall into movement (move, bigger, smaller), rate (near, far) and preset point
	 * (auto, call, set); the adjust-time key sits in this group although its name has no zoom
	 * segment.
	 */
	public static final String android_zoom_move = "android_zoom_move";
	public static final String android_zoom_bigger = "android_zoom_bigger";
	public static final String android_zoom_smaller = "android_zoom_smaller";
	public static final String android_zoom_rate_near = "android_zoom_rate_near";
	public static final String android_zoom_rate_far = "android_zoom_rate_far";
	public static final String android_zoom_presetpoint_auto = "android_zoom_presetpoint_auto";
	public static final String android_zoom_presetpoint_call = "android_zoom_presetpoint_call";
	public static final String android_zoom_presetpoint_set = "android_zoom_presetpoint_set";
	public static final String android_adjusttime_auto_click = "android_adjusttime_auto_click";
	
	/**
	 * Sharing and favorites keys: favorites cover add, modify, delete and play, while sharing has
	 * a button key plus device, modify, cancel, file and preview keys.
	 */
	public static final String android_share_btn_click = "android_share_btn_click";
	public static final String android_favorite_add = "android_favorite_add";
	public static final String android_favorite_modify = "android_favorite_modify";
	public static final String android_favorite_delete = "android_favorite_delete";
	public static final String android_favorite_play = "android_favorite_play";
	public static final String android_share_device_click = "android_share_device_click";
	public static final String android_share_modify_click = "android_share_modify_click";
	public static final String android_share_cancel_click = "android_share_cancel_click";
	public static final String android_share_file_click = "android_share_file_click";
	public static final String android_share_preview_click = "android_share_preview_click";
	public static final String android_disconnectall_btn="android_disconnectall_btn";//断开所有通道
	
	//远程配置用户日志
	public static final String android_remote_restart="android_remote_restart"; // 重启
	public static final String android_remote_user_add="android_remote_user_add"; // 用户添加
	public static final String android_remote_user_delete="android_remote_user_delete"; // 用户删除
	public static final String android_remote_user_modify="android_remote_user_modify"; // 用户修改
	public static final String android_remote_channel_modifyname="android_remote_channel_modifyname"; // 远程配置界面的重命名
	public static final String android_remote_channel_flip="android_remote_channel_flip"; // 上下翻转
	public static final String android_remote_record_copyto="android_remote_record_copyto"; // 拷贝到
	public static final String android_remote_record_readytime="android_remote_record_readytime"; // 录像预录
	public static final String android_remote_record_configtime_save="android_remote_record_configtime_save"; // 退出界面保存录像配置
	public static final String android_remote_record_type="android_remote_record_type"; // 录像类型选择时间带
	public static final String android_remote_record_copyto_save="android_remote_record_copyto_save"; // 拷贝到界面保存
	public static final String android_remote_record_copyto_selectall="android_remote_record_copyto_selectall"; // 拷贝到界面全选按钮
	/**
	 * Five alarm-enable keys: four channel keys that differ by detection type (motion, cover,
	 * lost, intel) and one port key for alarm input.
	 */
	public static final String android_remote_channel_alarm_enable_motion="android_remote_channel_alarm_enable_motion"; // 外接报警使能移动侦测
	public static final String android_remote_channel_alarm_enable_cover="android_remote_channel_alarm_enable_cover"; // 外接报警使能遮挡侦测
	public static final String android_remote_channel_alarm_enable_lost="android_remote_channel_alarm_enable_lost"; // 外接报警使能视频丢失
	public static final String android_remote_channel_alarm_enable_intel="android_remote_channel_alarm_enable_intel"; // 外接报警使能智能侦测
	public static final String android_remote_port_alarm_enable="android_remote_port_alarm_enable"; // 外接报警使能报警输入
	/**
	 * Device maintenance and time keys, followed by the arm/disarm plan group, whose save and
	 * switch keys use alertplan while the others use alartplan, so the two spellings are separate
	 * values.
	 */
	public static final String android_remote_self_test = "android_remote_self_test";// 自检
	public static final String android_remote_card_format = "android_remote_card_format";// SD卡格式化
	public static final String android_remote_syn_timezone = "android_remote_syn_timezone";// 同步时区
	public static final String android_remote_syn_time = "android_remote_syn_time";// 同步时间
	public static final String android_remote_select_timezone = "android_remote_select_timezone";// 选择时区
	public static final String android_remote_alartplan = "android_remote_alartplan";// 报警器布防计划
	public static final String android_remote_alartplan_removal = "android_remote_alartplan_removal";// 撤防计划
	public static final String android_remote_alartplan_protect = "android_remote_alartplan_protect";// 布防计划
	public static final String android_remote_alertplan_switch = "android_remote_alertplan_switch";// 选择切换布防计划
	public static final String android_remote_alertplan_save = "android_remote_alertplan_save";// 保存报布防计划
	/**
	 * From here to android_remote_click_save_audio the keys put a click_ segment after remote_,
	 * unlike the other remote keys.
	 */
	public static final String android_remote_click_alarmpush_enable_switch = "android_remote_click_alarmpush_enable_switch";// 报警推送开关
	/**
	 * Audition and record-audio each come as a start/stop pair with the same stem, so a start
	 * event and its stop event can be matched by stripping the last segment.
	 */
	public static final String android_remote_click_audition_start = "android_remote_click_audition_start";
	public static final String android_remote_click_audition_stop = "android_remote_click_audition_stop";
	public static final String android_remote_click_infraredlamp_switch = "android_remote_click_infraredlamp_switch";
	public static final String android_remote_click_record_audio_start = "android_remote_click_record_audio_start";
	public static final String android_remote_click_record_audio_stop = "android_remote_click_record_audio_stop";
	public static final String android_remote_click_rename_save = "android_remote_click_rename_save";
	public static final String android_remote_click_save_audio = "android_remote_click_save_audio";
	/**
	 * The uploadvoice keys end with one whose value keeps the capital S of its field name;
	 * String.equals is case-sensitive, so an all-lowercase literal would not match it.
	 */
	public static final String android_remote_uploadvoice_startrecord = "android_remote_uploadvoice_startrecord";// 开始录音
	public static final String android_remote_uploadvoice_stoprecord = "android_remote_uploadvoice_stoprecord";// 停止录音
	public static final String android_remote_uploadvoice_playaudio = "android_remote_uploadvoice_playaudio";// 播放 云录音
	public static final String android_remote_uploadvoice_upload = "android_remote_uploadvoice_upload";// 上传 云录音
	public static final String android_remote_uploadvoice_playaudio_local = "android_remote_uploadvoice_playaudio_local";
	public static final String android_remote_uploadvoice_Synchronize = "android_remote_uploadvoice_Synchronize";

}
