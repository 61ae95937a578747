/*
 * Shows a loaded Drawable in the wrapped ImageView by handing it straight to setImageDrawable.
 */
package com.umeng.umzid.pro;

import android.graphics.drawable.Drawable;
import android.widget.ImageView;

public class DrawableImageViewTarget
  extends ImageViewTarget<Drawable>
{
  public DrawableImageViewTarget(ImageView paramImageView)
  {
    super(paramImageView);
  }
  
  @Override
  protected void setResource(Drawable paramDrawable)
  {
    this.view.setImageDrawable(paramDrawable);
  }
}
