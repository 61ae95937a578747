package com.umeng.umzid.pro;

/**
 * Hears that a temp-uid request ran out of time.
 */
interface RequestCallback
{
  /**
   * Called when the timeout given to scheduleTimeout has passed.
   */
  void onTimeout();
}
