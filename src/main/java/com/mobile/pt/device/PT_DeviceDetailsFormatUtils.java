package com.mobile.pt.device;

import com.google.gson.Gson;
import com.mobile.pt.po.PT_DeviceDetails;

import org.json.JSONObject;

/**
 * PT builds: reads a platform item's details from its JSON (keys named as the fields).
 */
public class PT_DeviceDetailsFormatUtils {

	public static PT_DeviceDetails formatDetailsFromJson(JSONObject json) {
		return new Gson().fromJson(json.toString(), PT_DeviceDetails.class);
	}
}
