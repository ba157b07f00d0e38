/*
 * Gives connection types their native numbers; PT_LogonController passes PLATFORM's 2 to
 * sdkLogonHostByType.
 */
package com.mobile.wiget.util;

public class EnumUtil {

	/**
	 * 连接类型：P2P 与 Enum.ConnType.P2P 取值相同，PLATFORM 为平台设备
	 */
	public enum ConnType {
		P2P(0), PLATFORM(2);

		private int value;

		ConnType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
