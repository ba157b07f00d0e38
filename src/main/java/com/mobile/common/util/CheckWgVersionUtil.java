/*
 * Decides whether a version string is at least as new as a minimum date chosen by a code: the last
 * eight characters are parsed as yyyyMMdd and compared with that code's threshold date.
 */
package com.mobile.common.util;

import java.text.ParseException;
import java.text.SimpleDateFormat;

public class CheckWgVersionUtil {


    public static boolean isNewWgVersion(int enable,String wgVersion){
        // Strings shorter than eight characters cannot hold the date suffix, so they count as not
        // new.
        if(wgVersion == null || "".equals(wgVersion)||wgVersion.length() < 8){
            return false;
        }
        // 版本号末尾8位为日期(yyyyMMdd)
        String curVersion = wgVersion.substring(wgVersion.length()-8,wgVersion.length());

        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        try{
            long surVersionMillionSeconds = sdf.parse(curVersion).getTime();
            // Each group of codes shares one threshold, and only a negative difference fails, so a
            // version dated on the threshold day passes, e.g. suffix "20170907" with code 1000
            // gives 0 and returns true.
            switch (enable){
                case 1000:
                case 1001:
                    long standardVersionMillionSeconds = sdf.parse("20170907").getTime();
                    if(surVersionMillionSeconds - standardVersionMillionSeconds < 0){
                        return false;
                    }
                    break;
                case 1002:
                case 1003:
                case 1004:
                case 1005:
                case 1006:
                    standardVersionMillionSeconds = sdf.parse("20170601").getTime();
                    if(surVersionMillionSeconds - standardVersionMillionSeconds < 0){
                        return false;
                    }
                    break;
                case 1007:
                    standardVersionMillionSeconds = sdf.parse("20171218").getTime();
                    if(surVersionMillionSeconds - standardVersionMillionSeconds < 0){
                        return false;
                    }
                    break;
                case 1008:
                case 1009:
                    standardVersionMillionSeconds = sdf.parse("20180120").getTime();
                    if(surVersionMillionSeconds - standardVersionMillionSeconds < 0){
                        return false;
                    }
                    break;
                // Any code other than 1000 to 1009 yields false.
                default:
                    return false;
            }
        }catch (ParseException e){
            // An unparseable suffix is logged and treated as not new.
            e.printStackTrace();
            return false;
        }
        return true;
    }
}
