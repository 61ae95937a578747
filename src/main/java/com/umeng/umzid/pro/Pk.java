package com.umeng.umzid.pro;

/** {@link DrawableRes} under the name that the details screen uses. */
public final class Pk extends DrawableRes {
}
