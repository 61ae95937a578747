package com.umeng.umzid.pro;

/**
 * Hears the temp user stored for a did, or null when there is none.
 */
interface LocalDidCallback
{
  /**
   * Null when nothing is stored for the did or the stored text cannot be read.
   */
  void onResult(TempUser paramTempUser);
}
