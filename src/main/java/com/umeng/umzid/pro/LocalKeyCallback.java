package com.umeng.umzid.pro;

/**
 * Hears the local key that TempUserStorage.requestLocalKey made.
 */
interface LocalKeyCallback
{
  /**
   * paramString is the newly stored key; its did is already saved when this runs.
   */
  void onLocalKey(String paramString);
}
