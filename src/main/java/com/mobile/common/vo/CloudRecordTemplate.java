/*
 * Declares no fields or methods, so its instances carry no state.
 */
package com.mobile.common.vo;

public class CloudRecordTemplate {
}
