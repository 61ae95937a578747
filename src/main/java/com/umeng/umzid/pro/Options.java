package com.umeng.umzid.pro;

/**
 * Settings handed to an encoder. The stream encoder, the only one, reads none, so it holds none.
 */
public final class Options
{
}
