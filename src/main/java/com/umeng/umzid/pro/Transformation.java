package com.umeng.umzid.pro;

import android.content.Context;

import java.security.MessageDigest;

/**
 * Turns a resource into one fitted to a width and height; its cache key says which transformation
 * it is.
 */
public interface Transformation<T>
{
  Resource<T> transform(Context paramContext, Resource<T> paramResource, int outWidth, int outHeight);

  /**
   * Feeds what sets this transformation apart into the digest, so that different transformations
   * cache apart.
   */
  void updateDiskCacheKey(MessageDigest paramMessageDigest);
}
