/*
 * Checks whether a channel or a host carries a given permission code by scanning its authority
 * list. A null object or an empty list means no permission.
 */
package com.mobile.pt.utils;

import com.mobile.common.vo.Channel;
import com.mobile.common.vo.Host;

public class PT_AuthUtils {


    /**
     * 判断该通道是否有权限
     */
    public static boolean isHaveAuthority(Channel channel, int authority) {
        boolean haveAuthority = false;
        if (channel == null || channel.getAuthority().size() == 0) {
            return haveAuthority;
        }
        for (Integer auth : channel.getAuthority()) {
            // Each Integer is unboxed for the comparison, so a list [1, 3] checked for 3 yields
            // true and stops scanning.
            if (auth == authority) {
                haveAuthority = true;
                break;
            }
        }
        return haveAuthority;
    }

    /**
     * 判断host是否有权限
     */
    public static boolean isHostAuthority(Host oHost, int authority) {
        boolean haveAuthority = false;
        if (oHost == null || oHost.getAuthority().size() == 0) {
            return haveAuthority;
        }
        for (Integer auth : oHost.getAuthority()) {
            // Same scan as for channels, over the host's own authority list.
            if (auth == authority) {
                haveAuthority = true;
                break;
            }
        }
        return haveAuthority;
    }
}
