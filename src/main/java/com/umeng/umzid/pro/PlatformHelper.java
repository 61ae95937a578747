package com.umeng.umzid.pro;

import android.content.Context;

/**
 * The helper for one range of platform levels, as PlatformHelperFactory picks it, with the
 * listener it reports to.
 */
public abstract class PlatformHelper
{
  protected final Context context;
  /**
   * Not final: set after construction by setListener, and null until then.
   */
  protected PlatformHelperListener listener;

  PlatformHelper(Context paramContext)
  {
    this.context = paramContext;
  }

  public void setListener(PlatformHelperListener paramListener)
  {
    this.listener = paramListener;
  }
}
