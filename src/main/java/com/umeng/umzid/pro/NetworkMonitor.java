/*
 * One shared instance keeps the system ConnectivityManager from init and reports whether the
 * active network is connected.
 */
package com.umeng.umzid.pro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

/**
 * Says whether the device has a connected network.
 */
final class NetworkMonitor
{
  private static final NetworkMonitor instance = new NetworkMonitor();
  private volatile ConnectivityManager connectivityManager;

  static NetworkMonitor getInstance()
  {
    return instance;
  }

  /**
   * init must run before isAvailable; until it does, connectivityManager is null and isAvailable
   * throws a NullPointerException.
   */
  void init(Context paramContext)
  {
    this.connectivityManager = (ConnectivityManager)paramContext.getSystemService(Context.CONNECTIVITY_SERVICE);
  }

  boolean isAvailable()
  {
    NetworkInfo localNetworkInfo = this.connectivityManager.getActiveNetworkInfo();
    // A network that exists but is still connecting counts as unavailable.
    return localNetworkInfo != null && localNetworkInfo.isConnected();
  }
}
