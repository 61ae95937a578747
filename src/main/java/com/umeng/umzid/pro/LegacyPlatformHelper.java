package com.umeng.umzid.pro;

import android.content.Context;

/**
 * The helper for API levels below 5.
 */
public class LegacyPlatformHelper extends PlatformHelper
{
  /**
   * Behaves exactly as PlatformHelper; only the type differs.
   */
  public LegacyPlatformHelper(Context paramContext)
  {
    super(paramContext);
  }
}
