package com.umeng.umzid.pro;

import android.content.Context;

/**
 * The helper for API levels 5 to 7.
 */
public class EclairPlatformHelper extends PlatformHelper
{
  /**
   * Behaves exactly as PlatformHelper; only the type differs.
   */
  public EclairPlatformHelper(Context paramContext)
  {
    super(paramContext);
  }
}
