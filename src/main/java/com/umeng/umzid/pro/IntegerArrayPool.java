/*
 * Tells a generic array pool how to handle int arrays: their element size, their length, a log tag
 * and how to allocate new ones.
 */
package com.umeng.umzid.pro;

public final class IntegerArrayPool
  implements PoolArrayAdapter<int[]>
{
  @Override
  public int getElementSize()
  {
    // Four bytes per int, so a length of 256 corresponds to 1024 bytes.
    return 4;
  }
  
  @Override
  public int getLength(int[] paramArrayOfInt)
  {
    return paramArrayOfInt.length;
  }
  
  @Override
  public String getTag()
  {
    return "IntegerArrayPool";
  }
  
  @Override
  public int[] newArray(int paramInt)
  {
    return new int[paramInt];
  }
}
