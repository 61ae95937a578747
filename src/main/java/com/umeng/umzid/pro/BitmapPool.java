package com.umeng.umzid.pro;

import android.graphics.Bitmap;
import android.graphics.Color;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

/**
 * Bitmaps handed back for reuse. A transformation takes its output bitmap from here.
 */
public class BitmapPool
{
  private final List<Bitmap> bitmaps = new ArrayList<>();

  public synchronized void put(Bitmap paramBitmap)
  {
    // Only mutable, unrecycled bitmaps are kept, because get erases them and eraseColor needs a
    // mutable bitmap.
    if (paramBitmap.isMutable() && !paramBitmap.isRecycled()) {
      this.bitmaps.add(paramBitmap);
    }
  }

  /**
   * A cleared pooled bitmap of this size and config, or a new one.
   */
  public synchronized Bitmap get(int width, int height, Bitmap.Config config)
  {
    for (Iterator<Bitmap> localIterator = this.bitmaps.iterator(); localIterator.hasNext(); ) {
      Bitmap localBitmap = localIterator.next();
      // Exact match only: width, height and config must all be equal.
      if (localBitmap.getWidth() == width && localBitmap.getHeight() == height && localBitmap.getConfig() == config) {
        localIterator.remove();
        // Cleared so a reused bitmap never shows the previous picture.
        localBitmap.eraseColor(Color.TRANSPARENT);
        return localBitmap;
      }
    }
    return Bitmap.createBitmap(width, height, config);
  }
}
