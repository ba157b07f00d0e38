/*
 * Mutable bean that groups a host's id and name with its channel rows; publicChannels is stored by
 * reference and is null until set.
 */
package com.mobile.device.share;

import java.util.List;

/**
 * A local host in "my shares" with its shared channels.
 */
public class PublicHost {

	private String hostId;
	private String hostName;
	private List<PublicChannel> publicChannels;
	/**
	 * false by default; it is a separate field and is not computed from the channels' flags.
	 */
	private boolean hostPublic;

	public String getHostId() {
		return hostId;
	}

	public void setHostId(String hostId) {
		this.hostId = hostId;
	}

	public String getHostName() {
		return hostName;
	}

	public void setHostName(String hostName) {
		this.hostName = hostName;
	}

	public List<PublicChannel> getPublicChannels() {
		return publicChannels;
	}

	public void setPublicChannels(List<PublicChannel> publicChannels) {
		this.publicChannels = publicChannels;
	}

	public boolean isHostPublic() {
		return hostPublic;
	}

	public void setHostPublic(boolean hostPublic) {
		this.hostPublic = hostPublic;
	}
}
