package com.umeng.umzid.pro;

/**
 * Array helpers for SparseArray.
 */
class ArrayUtils
{
  static final int[] EMPTY_INTS = new int[0];
  static final Object[] EMPTY_OBJECTS = new Object[0];

  /**
   * Rounds a capacity up so that the int array fills a power-of-two block less 12 bytes of header.
   */
  static int idealIntArraySize(int paramInt)
  {
    // The capacity in bytes, at 4 per int.
    int i = paramInt * 4;
    for (int j = 4; j < 32; j++) {
      // Finds the smallest 2^j − 12 that fits. For example, 10 ints = 40 bytes → 64 − 12 = 52 → 13
      // ints.
      if (i <= (1 << j) - 12) {
        return ((1 << j) - 12) / 4;
      }
    }
    return paramInt;
  }

  /**
   * Searches array[0..size). Returns the index of value, or ~(insertion point) when it is absent.
   */
  static int binarySearch(int[] paramArray, int paramSize, int paramValue)
  {
    int i = 0;
    int j = paramSize - 1;
    while (i <= j) {
      // The unsigned shift keeps the midpoint non-negative even if i + j overflows.
      int k = (i + j) >>> 1;
      int m = paramArray[k];
      if (m < paramValue) {
        i = k + 1;
      } else if (m > paramValue) {
        j = k - 1;
      } else {
        return k;
      }
    }
    // ~i is negative for every insertion point, 0 included (~0 = −1), so a result ≥ 0 always means
    // found. paramArray[0..size) has to be sorted ascending.
    return ~i;
  }
}
