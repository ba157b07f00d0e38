/*
 * Classifies numeric device type IDs from the tree: 57, 56 and 100 count as organization nodes, 5
 * as a channel node, and any other value as neither.
 */
package com.mobile.pt.utils;

public class PT_DeviceTypeFilterUtils {

    public static boolean isOrgnazationNodes(int deviceTypeId) {
        boolean result;
        // The three cases fall through to one branch, so all three return true.
        switch (deviceTypeId) {
//            机构
            case 57:
//           部门
            case 56:
//           云台
            case 100:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;

    }

    public static boolean isChannelNodes(int deviceTypeId){
        boolean result;
        switch (deviceTypeId) {
//            通道
            case 5:
                result = true;
                break;
            default:
                result = false;
                break;
        }
        return result;
    }
}
