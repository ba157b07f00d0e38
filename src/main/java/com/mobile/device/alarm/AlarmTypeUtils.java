package com.mobile.device.alarm;

import android.content.Context;

import com.mobile.EasyLive.R;
import com.mobile.common.po.Alarm;
import com.mobile.common.po.AlarmType;
import com.mobile.common.vo.Host;
import com.mobile.pt.alarm.PT_AlarmTypeUtils;

import java.util.ArrayList;
import java.util.List;

/**
 * Alarm type names and the alarm descriptions shown in the alarm screens. The names are those of
 * PT_AlarmTypeUtils.
 */
public class AlarmTypeUtils {

	/**
	 * The type codes offered by the alarm list's type filter.
	 */
	private static final int[] FILTER_TYPES = {11, 12, 13, 14, 15, 16, 21, 23, 25, 26, 27, 30, 203, 204};

	public static String getAlarmTypeName(Context context, int alarmType) {
		return PT_AlarmTypeUtils.getAlarmTypeName(context, alarmType);
	}

	public static List<AlarmType> getAlarmTypes(Context context) {
		List<AlarmType> types = new ArrayList<AlarmType>();
		for (int typeId : FILTER_TYPES) {
			AlarmType type = new AlarmType();
			type.setAlarmTypeId(typeId);
			type.setAlarmType(getAlarmTypeName(context, typeId));
			types.add(type);
		}
		return types;
	}

	/**
	 * "device-channel type", e.g. "Office-Door motion alarm". The channel number must index the
	 * host's channels.
	 */
	public static String montageAlarmDescription(Context context, Alarm alarm, Host host) {
		String channelCaption = host.getChannels().get(alarm.getiChannelNum()).getStrCaption();
		return host.getStrCaption() + "-" + channelCaption + " " + getAlarmTypeName(context, alarm.getiAlarmTypeId());
	}

	/**
	 * "device alarm input port N type": the number is shown one-based.
	 */
	public static String montagePortAlarmDescription(Context context, Alarm alarm, Host host) {
		return host.getStrCaption() + " " + context.getResources().getString(R.string.device_alarm_port)
				+ (alarm.getiChannelNum() + 1) + " " + getAlarmTypeName(context, alarm.getiAlarmTypeId());
	}
}
