/*
 * Applies a bitmap transformation to an animated GIF by running it on the GIF's first frame. The
 * frame is wrapped in a pooled BitmapResource and passed to the wrapped transformation. The
 * transformation and its result bitmap are then handed to the GifDrawable. The original resource
 * is returned, so the GIF object itself carries the change. The cache key, equals and hashCode all
 * delegate to the wrapped transformation, so two instances wrapping equal transformations count as
 * equal.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.graphics.Bitmap;

import java.security.MessageDigest;

public class GifDrawableTransformation
  implements Transformation<GifDrawable>
{
  private final Transformation<Bitmap> wrapped;
  
  public GifDrawableTransformation(Transformation<Bitmap> paramTransformation)
  {
    Preconditions.checkNotNull(paramTransformation);
    this.wrapped = paramTransformation;
  }
  
  @Override
  public Resource<GifDrawable> transform(Context paramContext, Resource<GifDrawable> paramResource, int outWidth, int outHeight)
  {
    GifDrawable localGifDrawable = paramResource.get();
    BitmapPool localBitmapPool = ImageLoader.get(paramContext).getBitmapPool();
    Bitmap localBitmap = localGifDrawable.getFirstFrame();
    Resource<Bitmap> localBitmapResource = new BitmapResource(localBitmap, localBitmapPool);
    Resource<Bitmap> localResource = this.wrapped.transform(paramContext, localBitmapResource, outWidth, outHeight);
    // If the wrapped transformation returned a new resource, the temporary frame wrapper is
    // recycled. If it returned the same one, recycling is skipped because that bitmap is used on
    // the next step.
    if (!localBitmapResource.equals(localResource)) {
      localBitmapResource.recycle();
    }
    localGifDrawable.setFrameTransformation(this.wrapped, localResource.get());
    return paramResource;
  }
  
  @Override
  public void updateDiskCacheKey(MessageDigest paramMessageDigest)
  {
    this.wrapped.updateDiskCacheKey(paramMessageDigest);
  }
  
  @Override
  public boolean equals(Object paramObject)
  {
    if ((paramObject instanceof GifDrawableTransformation))
    {
      return this.wrapped.equals(((GifDrawableTransformation)paramObject).wrapped);
    }
    return false;
  }
  
  @Override
  public int hashCode()
  {
    return this.wrapped.hashCode();
  }
}
