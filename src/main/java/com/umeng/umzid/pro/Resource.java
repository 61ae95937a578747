package com.umeng.umzid.pro;

/**
 * A loaded object; recycle hands what it holds back for reuse.
 */
public interface Resource<T>
{
  T get();

  /**
   * After recycle the held object may be reused elsewhere, so get is not called again.
   */
  void recycle();
}
