/*
 * Returns its argument unchanged, or throws NullPointerException when it is null.
 */
package com.umeng.umzid.pro;

final class Preconditions
{
  static <T> T checkNotNull(T paramT)
  {
    if (paramT == null) {
      throw new NullPointerException("Argument must not be null");
    }
    return paramT;
  }
}
