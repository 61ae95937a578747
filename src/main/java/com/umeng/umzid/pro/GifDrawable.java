package com.umeng.umzid.pro;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.ColorFilter;
import android.graphics.Paint;
import android.graphics.PixelFormat;
import android.graphics.drawable.Drawable;

/**
 * A GIF shown by its first frame, or by that frame as a transformation made it.
 */
public class GifDrawable extends Drawable
{
  private final Bitmap firstFrame;
  private Bitmap frame;
  /**
   * FILTER_BITMAP_FLAG smooths the bitmap when the bounds scale it.
   */
  private final Paint paint = new Paint(Paint.FILTER_BITMAP_FLAG);

  public GifDrawable(Bitmap paramBitmap)
  {
    // The first frame never changes; only frame is replaced by a transformation.
    this.firstFrame = Preconditions.checkNotNull(paramBitmap);
    this.frame = paramBitmap;
  }

  public Bitmap getFirstFrame()
  {
    return this.firstFrame;
  }

  /**
   * Draws the transformed frame from now on. No later frames are decoded here, so the
   * transformation has nothing else to apply to.
   */
  public void setFrameTransformation(Transformation<Bitmap> paramTransformation, Bitmap paramBitmap)
  {
    // The transformation is only checked for null; paramBitmap is taken as its result and must not
    // be null.
    Preconditions.checkNotNull(paramTransformation);
    this.frame = Preconditions.checkNotNull(paramBitmap);
    invalidateSelf();
  }

  @Override
  public void draw(Canvas paramCanvas)
  {
    // A null source rect stretches the whole frame to the bounds.
    paramCanvas.drawBitmap(this.frame, null, getBounds(), this.paint);
  }

  @Override
  public int getIntrinsicWidth()
  {
    // Size follows the current frame, so a transformed frame of another size changes it.
    return this.frame.getWidth();
  }

  @Override
  public int getIntrinsicHeight()
  {
    return this.frame.getHeight();
  }

  @Override
  public void setAlpha(int paramInt)
  {
    this.paint.setAlpha(paramInt);
  }

  @Override
  public void setColorFilter(ColorFilter paramColorFilter)
  {
    this.paint.setColorFilter(paramColorFilter);
  }

  @Override
  public int getOpacity()
  {
    // Reported as transparent whatever the frame's pixels hold.
    return PixelFormat.TRANSPARENT;
  }
}
