/*
 * Turns platform device records into the app's Channel and Host objects and builds logon
 * parameters from a channel plus the saved user. When a Context is passed, the detail converters
 * take the client server ID and IP from the user stored by PT_LoginUtils, so a user must have been
 * saved first. The static context holder is separate from the conversion methods, which take their
 * Context as a parameter.
 */
package com.mobile.pt.utils;

import android.content.Context;

import com.mobile.common.po.LogonParaMsInfo;
import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;
import com.mobile.pt.po.PTUser;
import com.mobile.pt.po.PT_Device;
import com.mobile.pt.po.PT_DeviceDetails;
import com.mobile.wiget.util.EnumUtil;

import java.util.ArrayList;
import java.util.List;

public class PT_LogonFormatUtils {
    /**
     * Shared by all callers; getContext returns null until setContext has been called.
     */
    private static Context context;

    public static void setContext(Context context) {
        PT_LogonFormatUtils.context = context;
    }

    public static Context getContext() {
        return PT_LogonFormatUtils.context;
    }

    /**
     * Returns null if either argument is null. Device ID comes from the channel's host, client ID
     * and port from the user, and client IP from the channel, so the channel needs a host.
     */
    public static LogonParaMsInfo formatParaMsFromDetailsList(PTUser ptUser, Channel details) {
        if (ptUser == null) {
            return null;
        }
        LogonParaMsInfo logon = new LogonParaMsInfo();
        if (details == null) {
            return null;
        }
        logon.dev_id = details.getHost().getStrId();
        logon.dev_sup_id = details.getDevSupId();
        logon.client_sup_id = ptUser.getCmsId();
        logon.client_sup_ip = details.getClientSupIp();
        logon.client_sup_port = ptUser.getCmsPort();
        return logon;
    }


    /**
     * A null or empty input gives null rather than an empty list; channels are returned in input
     * order.
     */
    public static List<Channel> formatDetailsToChannels(Context context, List<PT_DeviceDetails> details) {
        if (details == null || details.size() < 1) {
            return null;
        }

        int index = 0;
        List<Channel> channelList = new ArrayList<>();
        for (PT_DeviceDetails detail : details) {
            Channel channel = new Channel();
            Host host = new Host();
            host.setStrId(detail.getHost_Id());
            host.setStrCaption(detail.getHost_Caption());
            host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
            channel.setHost(host);
            channel.setStrCaption(detail.getCaption());
            channel.setiNum(detail.getCh());
            channel.setStrId(detail.getId());

            // This Sub_Id value survives only when context is null; otherwise the user's CMS ID
            // replaces it just below.
            channel.setClientSupId(detail.getSub_Id());
            if (context != null) {
                // Reads and parses the saved user again for every record.
                PTUser user = PT_LoginUtils.getUserInfo(context);
                channel.setClientSupId(user.getCmsId());
                channel.setClientSupIp(user.getPtTrueIp());
            }
            channel.setClientSupPort(detail.getSub_Port());
            channel.setDevSupId(detail.getHost_ParentId());
            // Post-increment numbers the channels from zero: three records get indexes 0, 1 and 2.
            channel.setIndex(index++);
            channelList.add(channel);
            //权限配置
            channel.setAuthority(detail.getAuthority());
        }
        return channelList;
    }


    /**
     * Single-record form of the list converter with no index and no Sub_Id fallback; detail must
     * be non-null.
     */
    public static Channel formatDetailToChannel(Context context, PT_DeviceDetails detail) {
        Channel channel = new Channel();
        Host host = new Host();
        host.setStrId(detail.getHost_Id());
        host.setStrCaption(detail.getHost_Caption());
        host.setiConnType(EnumUtil.ConnType.PLATFORM.getValue());
        channel.setHost(host);
        channel.setStrCaption(detail.getCaption());
        channel.setiNum(detail.getCh());
        channel.setStrId(detail.getId());
        if (context != null) {
            PTUser user = PT_LoginUtils.getUserInfo(context);
            channel.setClientSupId(user.getCmsId());
            channel.setClientSupIp(user.getPtTrueIp());
        }
        channel.setClientSupPort(detail.getSub_Port());
        channel.setDevSupId(detail.getHost_ParentId());
        //权限配置
        channel.setAuthority(detail.getAuthority());
        return channel;
    }

    /**
     * Builds bare channels carrying only caption, object ID and a zero-based index, with no host;
     * null or empty input gives null.
     */
    public static List<Channel> formatDevices(List<PT_Device> details) {

        if (details == null || details.size() < 1) {
            return null;
        }
        int index = 0;
        List<Channel> channelList = new ArrayList<>();
        for (PT_Device detail : details) {
            Channel channel = new Channel();
            channel.setStrCaption(detail.getCaption());
            channel.setStrId(detail.getObjId());
            channel.setIndex(index++);
            channelList.add(channel);
        }
        return channelList;
    }
}
