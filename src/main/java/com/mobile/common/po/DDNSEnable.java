package com.mobile.common.po;

/** Request object of the login-failure-reason query; the answer comes in the callback. */
public class DDNSEnable {
}
