/*
 * A serializable named group that holds a list of Channel objects, kept by reference. Only the
 * channel list has a setter, so groupId and groupName stay null unless they are filled in some
 * other way, such as deserialization.
 */
package com.mobile.common.vo;

import java.io.Serializable;
import java.util.List;

public class FavouriteGroup implements Serializable {

    private static final long serialVersionUID = 1L;

    private String groupId;
    private String groupName;
    private List<Channel> channels;

    public String getGroupId() {
        return groupId;
    }

    public String getGroupName() {
        return groupName;
    }

    public List<Channel> getChannels() {
        return channels;
    }

    public void setChannels(List<Channel> channels) {
        this.channels = channels;
    }
}
