package com.umeng.umzid.pro;

/**
 * How the device-fingerprint collection runs: how often it waits for the network first.
 */
class CollectionConfig
{
  private final int maxRetries;

  /**
   * paramInt becomes the retry limit as given; no range is enforced here.
   */
  CollectionConfig(int paramInt)
  {
    this.maxRetries = paramInt;
  }

  int getMaxRetries()
  {
    return this.maxRetries;
  }
}
