/*
 * Keeps released int[] and byte[] arrays for reuse, keyed by array class. adapters gives each
 * class its element size and constructor, arrays holds the free arrays, and currentBytes tracks
 * their total size. get takes the first free array that is long enough, or allocates a new one.
 * put adds an array back unless that would exceed maxBytes. Both are synchronized, so one pool can
 * be shared across threads.
 */
package com.umeng.umzid.pro;

import android.util.Log;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;
import java.util.Map;

/**
 * Arrays handed back for reuse, by type (int[] and byte[]), up to maxBytes in all.
 */
public final class ArrayPool
{
  private final int maxBytes;
  private int currentBytes;
  private final Map<Class<?>, PoolArrayAdapter<?>> adapters = new HashMap<>();
  private final Map<Class<?>, List<Object>> arrays = new HashMap<>();

  public ArrayPool(int paramInt)
  {
    this.maxBytes = paramInt;
    this.adapters.put(int[].class, new IntegerArrayPool());
    this.adapters.put(byte[].class, new PoolArrayAdapter<byte[]>() {
      @Override
      public int getElementSize() { return 1; }

      @Override
      public int getLength(byte[] paramArray) { return paramArray.length; }

      @Override
      public String getTag() { return "ByteArrayPool"; }

      @Override
      public byte[] newArray(int paramLength) { return new byte[paramLength]; }
    });
  }

  @SuppressWarnings("unchecked")
  private <T> PoolArrayAdapter<T> adapterOf(Class<?> paramClass)
  {
    // Any class other than int[] and byte[] has no adapter and is rejected by checkNotNull.
    return (PoolArrayAdapter<T>)Preconditions.checkNotNull(this.adapters.get(paramClass));
  }

  /**
   * A pooled array at least paramInt long, or a new one of that length.
   */
  @SuppressWarnings("unchecked")
  public synchronized <T> T get(int paramInt, Class<T> paramClass)
  {
    PoolArrayAdapter<T> localAdapter = adapterOf(paramClass);
    List<Object> localList = this.arrays.get(paramClass);
    if (localList != null) {
      for (Iterator<Object> localIterator = localList.iterator(); localIterator.hasNext(); ) {
        T localArray = (T)localIterator.next();
        // First fit, not best fit: a request for 100 may get a 4096-long array, so callers must
        // rely on the length they asked for, not on array.length.
        if (localAdapter.getLength(localArray) >= paramInt) {
          localIterator.remove();
          // Frees the array's full size, e.g. a 1024-element int[] lowers currentBytes by 4096.
          this.currentBytes -= localAdapter.getLength(localArray) * localAdapter.getElementSize();
          return localArray;
        }
      }
    }
    // When nothing fits, a new array of exactly the requested length is made; it counts against
    // the pool only once it is put.
    return localAdapter.newArray(paramInt);
  }

  /**
   * Keeps the array for reuse unless the pool would then hold more than maxBytes.
   */
  public synchronized <T> void put(T paramArray)
  {
    PoolArrayAdapter<T> localAdapter = adapterOf(paramArray.getClass());
    int i = localAdapter.getLength(paramArray) * localAdapter.getElementSize();
    // Nothing is evicted to make room. E.g. with maxBytes 8192 and 6000 bytes held, a 4096-byte
    // array is dropped.
    if (this.currentBytes + i > this.maxBytes) {
      Log.v(localAdapter.getTag(), "pool full, dropping an array of " + i + " bytes");
      return;
    }
    List<Object> localList = this.arrays.get(paramArray.getClass());
    if (localList == null) {
      localList = new ArrayList<>();
      this.arrays.put(paramArray.getClass(), localList);
    }
    localList.add(paramArray);
    this.currentBytes += i;
  }
}
