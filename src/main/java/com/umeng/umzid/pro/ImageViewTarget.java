package com.umeng.umzid.pro;

import android.widget.ImageView;

/**
 * Shows a loaded resource in an ImageView; each subclass says how through setResource.
 */
public abstract class ImageViewTarget<Z>
{
  protected final ImageView view;

  public ImageViewTarget(ImageView paramImageView)
  {
    // The view must be non-null and stays fixed for the target's life.
    this.view = Preconditions.checkNotNull(paramImageView);
  }

  public void onResourceReady(Z paramResource)
  {
    // Every resource goes through setResource; nothing is cached here.
    setResource(paramResource);
  }

  protected abstract void setResource(Z paramResource);
}
