/*
 * Groups numeric codes used across the app as enums; each constant carries an explicit int read
 * through getValue, and ConnType also carries a display name. Compare codes with getValue, since
 * the values are assigned explicitly rather than taken from ordinal.
 */
package com.mobile.common.macro;

public class Enum {

	/**
	 * 应用版本类型，值与 BuildConfig.app_version_type 比较（5、6 为平台版）
	 */
	public enum AppVersionType {
		/**
		 * BuildConfig sets app_version_type to 3, which matches AppTypeEasyLive.
		 */
		AppTypeOem(0), AppTypeTiandy(1), AppTypeSmart(2), AppTypeEasyLive(3), AppTypeMobileLive(4);

		private int value;

		AppVersionType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * 连接类型：0为P2P，1为DDNS
	 */
	public enum ConnType {
		/**
		 * For both constants getName returns the same text as the constant's own name().
		 */
		P2P(0, "P2P"), DDNS(1, "DDNS");

		private int value;
		private String name;

		ConnType(int value, String name) {
			this.value = value;
			this.name = name;
		}

		public int getValue() {
			return value;
		}

		public String getName() {
			return name;
		}
	}

	/**
	 * 设备类型
	 */
	public enum DevType {
		NetVideoServer(0), IpCamera(1), SmartCamera(2);

		private int value;

		DevType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}

	/**
	 * DDNS 子连接类型
	 */
	public enum SubConnType {
		/**
		 * Only the value 1 has a constant here.
		 */
		IPDOMAIN(1);

		private int value;

		SubConnType(int value) {
			this.value = value;
		}

		public int getValue() {
			return value;
		}
	}
}
