/*
 * Copies an input stream into a file through a 64 KB buffer borrowed from the array pool. It
 * returns true only when every byte was written and the file closed without error; failures are
 * logged at debug level and return false. The input stream is left open.
 */
package com.umeng.umzid.pro;

import android.util.Log;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class StreamEncoder
  implements Encoder<InputStream>
{
  private final ArrayPool arrayPool;
  
  public StreamEncoder(ArrayPool paramArrayPool)
  {
    this.arrayPool = paramArrayPool;
  }
  
  @Override
  public boolean write(InputStream paramInputStream, File paramFile, Options paramOptions)
  {
    // The borrowed buffer goes back to the pool in the finally block on every path.
    byte[] arrayOfByte = this.arrayPool.get(65536, byte[].class);
    boolean bool = false;
    FileOutputStream localFileOutputStream = null;
    try
    {
      localFileOutputStream = new FileOutputStream(paramFile);
      int i;
      while ((i = paramInputStream.read(arrayOfByte)) != -1) {
        localFileOutputStream.write(arrayOfByte, 0, i);
      }
      // Closing inside the try makes a failed close count as a failure. On success, the second
      // close in finally has no effect.
      localFileOutputStream.close();
      bool = true;
    }
    catch (IOException localIOException)
    {
      if (Log.isLoggable("StreamEncoder", Log.DEBUG)) {
        Log.d("StreamEncoder", "Failed to encode data onto the OutputStream", localIOException);
      }
    }
    finally
    {
      if (localFileOutputStream != null) {
        try
        {
          localFileOutputStream.close();
        }
        catch (IOException localIOException) {}
      }
      this.arrayPool.put(arrayOfByte);
    }
    return bool;
  }
}
