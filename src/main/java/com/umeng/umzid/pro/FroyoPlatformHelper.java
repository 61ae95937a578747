package com.umeng.umzid.pro;

import android.content.Context;

/**
 * The helper for API levels 8 and up.
 */
public class FroyoPlatformHelper extends PlatformHelper
{
  /**
   * Behaves exactly as PlatformHelper; only the type differs.
   */
  public FroyoPlatformHelper(Context paramContext)
  {
    super(paramContext);
  }
}
