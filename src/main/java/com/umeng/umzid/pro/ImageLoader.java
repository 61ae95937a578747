package com.umeng.umzid.pro;

import android.content.Context;

/**
 * The image pipeline's one instance and the bitmap pool it shares.
 */
public final class ImageLoader
{
  private static ImageLoader instance;
  /**
   * One pool, shared by every caller of get.
   */
  private final BitmapPool bitmapPool = new BitmapPool();

  /**
   * Made once, on first call. paramContext is neither used nor kept, so any context works.
   */
  public static synchronized ImageLoader get(Context paramContext)
  {
    if (instance == null) {
      instance = new ImageLoader();
    }
    return instance;
  }

  public BitmapPool getBitmapPool()
  {
    return this.bitmapPool;
  }
}
