package com.umeng.umzid.pro;

/**
 * What ArrayPool needs to know of one array type.
 */
public interface PoolArrayAdapter<T>
{
  /**
   * Size of one element; with getLength it gives an array's size.
   */
  int getElementSize();

  int getLength(T paramArray);

  String getTag();

  T newArray(int paramInt);
}
