/*
 * Mutable bean for one channel row. It is not Serializable, so unlike Public it cannot go into a
 * Bundle through putSerializable. channelSelect is a plain flag with no link to the other fields.
 */
package com.mobile.device.share;

/**
 * One channel of a local host in "my shares": whether it is shared, its share name and type.
 */
public class PublicChannel {

	private String hostId;
	private int channelNum;
	private String channelName;
	private String channelAddress;
	private String typeId;
	private String userName;
	/**
	 * false by default, so a new channel starts unselected.
	 */
	private boolean channelSelect;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public int getChannelNum() {
		return channelNum;
	}

	public void setChannelNum(int channelNum) {
		this.channelNum = channelNum;
	}

	public String getChannelName() {
		return channelName;
	}

	public void setChannelName(String channelName) {
		this.channelName = channelName;
	}

	public String getChannelAddress() {
		return channelAddress;
	}

	public void setChannelAddress(String channelAddress) {
		this.channelAddress = channelAddress;
	}

	public String getTypeId() {
		return typeId;
	}

	public void setTypeId(String typeId) {
		this.typeId = typeId;
	}

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public boolean isChannelSelect() {
		return channelSelect;
	}

	public void setChannelSelect(boolean channelSelect) {
		this.channelSelect = channelSelect;
	}
}
