/*
 * Lets one input stream be read more than once. The stream is wrapped in a pooled buffered stream
 * marked at its start; each rewindAndGet resets to that mark, and cleanup releases the wrapper.
 * The Factory builds one rewinder per stream, all sharing its array pool.
 */
package com.umeng.umzid.pro;

import java.io.IOException;
import java.io.InputStream;

public final class InputStreamRewinder
  implements Rewinder<InputStream>
{
  private final PooledBufferedInputStream stream;
  
  InputStreamRewinder(InputStream paramInputStream, ArrayPool paramArrayPool)
  {
    this.stream = new PooledBufferedInputStream(paramInputStream, paramArrayPool);
    // allow rewinding within the first 5 MB
    this.stream.mark(5242880);
  }
  
  @Override
  public void cleanup()
  {
    this.stream.release();
  }
  
  @Override
  public InputStream rewindAndGet()
    throws IOException
  {
    this.stream.reset();
    // The same stream object is returned on every call, so a caller must finish with it before
    // rewinding again.
    return this.stream;
  }
  
  public static final class Factory
    implements Rewinder.Factory<InputStream>
  {
    private final ArrayPool arrayPool;
    
    public Factory(ArrayPool paramArrayPool)
    {
      this.arrayPool = paramArrayPool;
    }
    
    @Override
    public Rewinder<InputStream> build(InputStream paramInputStream)
    {
      return new InputStreamRewinder(paramInputStream, this.arrayPool);
    }
    
    @Override
    public Class<InputStream> getDataClass()
    {
      return InputStream.class;
    }
  }
}
