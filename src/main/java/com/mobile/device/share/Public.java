/*
 * Plain serializable value holder, passed as the "newPublic" extra to the playback screen, which
 * reads its host id, channel number and share name. Fields have only Java's defaults: null strings
 * and channel 0.
 */
package com.mobile.device.share;

import java.io.Serializable;

/**
 * One shared channel of the public square: the host and channel, the share's login, its name and
 * its picture address.
 */
public class Public implements Serializable {

	private String hostId;
	/**
	 * Zero-based index; for example, 0 is played back as SDK channel 1.
	 */
	private int channelNum;
	private String userName;
	private String password;
	private String shareName;
	private String imageUrl;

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

	public String getUserName() {
		return userName;
	}

	public void setUserName(String userName) {
		this.userName = userName;
	}

	public String getPassword() {
		return password;
	}

	public void setPassword(String password) {
		this.password = password;
	}

	public String getShareName() {
		return shareName;
	}

	public void setShareName(String shareName) {
		this.shareName = shareName;
	}

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}
}
