package com.umeng.umzid.pro;

import java.io.IOException;

/**
 * Gives the same data again from its start, for readers that each read it from the beginning.
 */
public interface Rewinder<T>
{
  T rewindAndGet() throws IOException;

  void cleanup();

  interface Factory<T>
  {
    /**
     * Wraps one piece of data in a rewinder of its own.
     */
    Rewinder<T> build(T paramT);

    Class<T> getDataClass();
  }
}
