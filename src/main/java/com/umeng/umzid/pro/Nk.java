package com.umeng.umzid.pro;

/** {@link IdRes} under the name that CommitsActivity and FeedbackDetails use. */
public final class Nk extends IdRes {
}
