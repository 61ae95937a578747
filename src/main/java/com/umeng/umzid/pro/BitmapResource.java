/*
 * Wraps a bitmap with its pool so that recycle hands the bitmap back to the pool for reuse instead
 * of dropping it. get still returns the bitmap after recycle, so callers must stop using it once
 * it is recycled.
 */
package com.umeng.umzid.pro;

import android.graphics.Bitmap;

/**
 * A bitmap that goes back to its pool when recycled.
 */
public class BitmapResource implements Resource<Bitmap>
{
  private final Bitmap bitmap;
  private final BitmapPool bitmapPool;

  public BitmapResource(Bitmap paramBitmap, BitmapPool paramBitmapPool)
  {
    this.bitmap = Preconditions.checkNotNull(paramBitmap);
    this.bitmapPool = Preconditions.checkNotNull(paramBitmapPool);
  }

  @Override
  public Bitmap get()
  {
    return this.bitmap;
  }

  @Override
  public void recycle()
  {
    // BitmapPool.put keeps the bitmap only if it is mutable and not already recycled.
    this.bitmapPool.put(this.bitmap);
  }
}
