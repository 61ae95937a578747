package com.umeng.umzid.pro;

/**
 * Whoever a PlatformHelper reports to.
 */
public interface PlatformHelperListener
{
}
