package com.umeng.umzid.pro;

/**
 * Gives the game a temporary uid within a timeout, through the callback.
 */
public interface TempUidService
{
  /**
   * paramLong is the timeout; the outcome comes through the callback, not a return value.
   */
  void getTempUid(long paramLong, TempUidCallback paramTempUidCallback);
}
