package com.umeng.umzid.pro;

import java.io.IOException;
import java.io.InputStream;

/**
 * Buffers a stream in a pooled byte array so that it can be reset to its mark; the buffer grows
 * up to the mark's read limit. release hands the buffer back to the pool.
 */
class PooledBufferedInputStream extends InputStream
{
  private final InputStream in;
  private final ArrayPool arrayPool;
  private byte[] buf;
  private int count;
  private int pos;
  /**
   * -1 means there is no mark, and reset then throws.
   */
  private int markPos = -1;
  private int markLimit;

  PooledBufferedInputStream(InputStream paramInputStream, ArrayPool paramArrayPool)
  {
    this.in = paramInputStream;
    this.arrayPool = paramArrayPool;
    // Starts with a 65536-byte buffer from the pool; release or close hands it back.
    this.buf = paramArrayPool.get(65536, byte[].class);
  }

  /**
   * Reads more into the buffer: keeps the bytes from the mark while the limit allows, moving them
   * to the front or into a bigger pooled buffer when it is full.
   */
  private boolean fill() throws IOException
  {
    // With no mark, or the reader past the mark's limit, the buffered bytes are dropped and the
    // mark is lost, so a later reset throws.
    if (this.markPos < 0 || this.pos - this.markPos >= this.markLimit) {
      this.markPos = -1;
      this.pos = 0;
      this.count = 0;
    } else if (this.count == this.buf.length) {
      // Full, with the mark past the front: sliding the marked bytes to index 0 frees room. E.g.
      // markPos 100 and count 65536 copy 65436 bytes, and pos drops by 100.
      if (this.markPos > 0) {
        System.arraycopy(this.buf, this.markPos, this.buf, 0, this.count - this.markPos);
        this.count -= this.markPos;
        this.pos -= this.markPos;
        this.markPos = 0;
      } else {
        // Full with the mark at 0: only a bigger buffer keeps the marked bytes, and the old one
        // goes back to the pool.
        byte[] larger = this.arrayPool.get(Math.min(this.buf.length * 2, this.markLimit), byte[].class);
        System.arraycopy(this.buf, 0, larger, 0, this.count);
        this.arrayPool.put(this.buf);
        this.buf = larger;
      }
    }
    // Reads into the free tail only; -1 or 0 leaves count unchanged and reports no data.
    int i = this.in.read(this.buf, this.count, this.buf.length - this.count);
    if (i > 0) {
      this.count += i;
    }
    return i > 0;
  }

  @Override
  public synchronized int read() throws IOException
  {
    if (this.pos >= this.count && !fill()) {
      return -1;
    }
    return this.buf[this.pos++] & 0xFF;
  }

  @Override
  public synchronized int read(byte[] b, int off, int len) throws IOException
  {
    if (len == 0) {
      return 0;
    }
    if (this.pos >= this.count && !fill()) {
      return -1;
    }
    // Serves only what is buffered, so a short read does not mean end of stream.
    int i = Math.min(len, this.count - this.pos);
    System.arraycopy(this.buf, this.pos, b, off, i);
    this.pos += i;
    return i;
  }

  @Override
  public synchronized int available() throws IOException
  {
    // Buffered bytes plus what the source says it can give without blocking.
    return this.count - this.pos + this.in.available();
  }

  @Override
  public boolean markSupported()
  {
    return true;
  }

  @Override
  public synchronized void mark(int paramInt)
  {
    this.markLimit = paramInt;
    this.markPos = this.pos;
  }

  @Override
  public synchronized void reset() throws IOException
  {
    if (this.markPos < 0) {
      throw new IOException("Mark has been invalidated");
    }
    this.pos = this.markPos;
  }

  synchronized void release()
  {
    if (this.buf != null) {
      this.arrayPool.put(this.buf);
      this.buf = null;
    }
  }

  @Override
  public void close() throws IOException
  {
    release();
    this.in.close();
  }
}
