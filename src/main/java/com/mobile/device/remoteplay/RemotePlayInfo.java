/*
 * Read-only holder that pairs an index with a host and one of its channels.
 */
package com.mobile.device.remoteplay;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

public class RemotePlayInfo {

    private int index;
    private Host host;
    private Channel channel;

    public int getIndex() {
        return index;
    }

    public Host getHost() {
        return host;
    }

    public Channel getChannel() {
        return channel;
    }
}
