/*
 * Builds a one-entry map keyed "view_name" whose value is the simple name of the class passed in.
 */
package com.mobile.common.youmeng;

import java.util.HashMap;

public class ViewMap {
	public static HashMap view(Class clazz){
		HashMap<String, String> map=new HashMap<String, String>();
		map.put("view_name", clazz.getSimpleName());
		return map;
	}
}
