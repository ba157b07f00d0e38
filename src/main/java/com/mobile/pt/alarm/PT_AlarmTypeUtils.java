/*
 * Maps alarm type codes to localized alarm names, with a String overload that parses the code
 * first, and returns a single shared icon for every type.
 */
package com.mobile.pt.alarm;

import android.content.Context;

import com.mobile.EasyLive.R;

/**
 * 报警类型
 */
public class PT_AlarmTypeUtils{
    /**
     * 通用报警类型
     */
    public static String getAlarmTypeName(Context context, int alarmType) {
        String alarmTypeName;
        // Any code not listed, such as 22 or 0, falls to the unknown-alarm text.
        switch (alarmType) {
        case 30:// 人脸识别报警
            // Each case reads from the context's resources, so names follow the current locale.
            alarmTypeName = context.getResources().getString(
                    R.string.type_face_recognition_alarm);
            break;
        
		case 11:// 视频移动报警
			alarmTypeName = context.getResources().getString(
					R.string.type_motion_alarm);
			break;
		case 12:// 视频丢失报警
			alarmTypeName = context.getResources().getString(
					R.string.type_lost_alarm);
			break;
		case 13:// 视频遮挡报警
			alarmTypeName = context.getResources().getString(
					R.string.type_cover_alarm);
			break;
		case 14:// 端口输入报警
			alarmTypeName = context.getResources().getString(
					R.string.type_port_input);
			break;
		case 15:// 硬盘剩余空间太低
			alarmTypeName = context.getResources().getString(
					R.string.type_disk_full);
			break;
		case 16:// 硬盘故障
			alarmTypeName = context.getResources().getString(
					R.string.type_disk_failure);
			break;
		case 21:// 智能联动报警
			alarmTypeName = context.getResources().getString(
					R.string.type_intel_alarm);
			break;
		case 23:// 视频诊断报警
			alarmTypeName = context.getResources().getString(
					R.string.type_video_diagnose_alarm);
			break;
		// Codes 23 and 24 both map to the video diagnose text.
		case 24:// 视频诊断报警
			alarmTypeName = context.getResources().getString(
					R.string.type_video_diagnose_alarm);
			break;
		case 25:// 智能IPC 录像异常
			alarmTypeName = context.getResources().getString(
					R.string.type_recoder_error_alarm);
			break;
		case 26:// 布撤控报警
			alarmTypeName = context.getResources().getString(
					R.string.type_disarm_alarm);
			break;
		case 27:// 视频计划通话
            alarmTypeName = context.getResources().getString(
                    R.string.type_plan_call);
            break;
		case 203:// 音频数据异常
			alarmTypeName = context.getResources().getString(
					R.string.type_audio_error_alarm);
			break;
		case 204:// 云录像服务器负载高
			alarmTypeName = context.getResources().getString(
					R.string.type_cloudserver_loadhigh_alarm);
			break;
		default://未知报警
			alarmTypeName = context.getResources().getString(
					R.string.type_unknown_alarm);
			break;
		}
        return alarmTypeName;
    }
    
    /**
     * 通用报警类型
     */
    public static String getAlarmTypeName(Context context, String alarmType) 
    {
        // The text must be a decimal integer: "11" becomes 11 and yields the motion alarm name,
        // while null or non-numeric text throws NumberFormatException.
        return getAlarmTypeName(context, Integer.valueOf(alarmType).intValue());
    }
    
    public static int getAlarmImgByTypeId(int getiAlarmTypeId) {

        // The type id is ignored; every alarm gets the same drawable.
        return R.drawable.img_alarm;
    }

}
