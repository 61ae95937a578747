package com.umeng.umzid.pro;

/** {@link LayoutRes} under the name that CommitsActivity and FeedbackDetails use. */
public final class Ok extends LayoutRes {
}
