package com.umeng.umzid.pro;

import java.io.File;

/**
 * Writes data to a file; false when it could not.
 */
public interface Encoder<T>
{
  /**
   * Failure is reported by returning false; paramFile is the destination.
   */
  boolean write(T paramT, File paramFile, Options paramOptions);
}
