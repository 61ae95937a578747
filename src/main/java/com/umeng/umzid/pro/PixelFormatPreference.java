/*
 * Lists pixel format preferences; DEFAULT points at the deprecated option that disallows hardware.
 */
package com.umeng.umzid.pro;

/**
 * 像素格式偏好。
 * 
 */
public enum PixelFormatPreference {

	PREFER_ARGB_8888,

    @Deprecated
    PREFER_ARGB_8888_DISALLOW_HARDWARE,

	PREFER_RGB_565;
	
	public static final PixelFormatPreference DEFAULT = PREFER_ARGB_8888_DISALLOW_HARDWARE;
}
