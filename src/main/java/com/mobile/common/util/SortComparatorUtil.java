/*
 * Orders channels by getiNum() ascending: 2 against 5 gives -3, so the channel with number 2 sorts
 * first.
 */
package com.mobile.common.util;

import com.mobile.common.vo.Channel;

import java.util.Comparator;

/**
 * 通道按通道号升序排列
 */
public class SortComparatorUtil implements Comparator<Channel> {

    @Override
    public int compare(Channel lhs, Channel rhs) {
        return lhs.getiNum() - rhs.getiNum();
    }
}
