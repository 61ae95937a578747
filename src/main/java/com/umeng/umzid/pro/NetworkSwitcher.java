package com.umeng.umzid.pro;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;
import android.net.NetworkRequest;

/**
 * Asks the system for the mobile network (the carrier is reached over it, even on Wi-Fi) and
 * tells the listener when it is available, with the time that took.
 */
class NetworkSwitcher
{
  static final String TAG = "NetworkSwitcher";

  interface Listener
  {
    void onNetworkAvailable(Network paramNetwork, long paramLong);
  }

  private final Context context;
  long startTime;
  long elapsedTime;
  boolean available;
  Listener listener;
  ConnectivityManager connectivityManager;

  NetworkSwitcher(Context paramContext)
  {
    this.context = paramContext;
  }

  void switchToMobile(Listener paramListener)
  {
    this.listener = paramListener;
    // Reset on each call so an earlier success does not count for this one.
    this.available = false;
    // The start of the elapsed time the listener is given.
    this.startTime = System.currentTimeMillis();
    this.connectivityManager = (ConnectivityManager)this.context.getSystemService(Context.CONNECTIVITY_SERVICE);
    // Cellular with the internet capability, so a connected Wi-Fi link does not satisfy the
    // request.
    NetworkRequest localNetworkRequest = new NetworkRequest.Builder()
        .addCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET)
        .addTransportType(NetworkCapabilities.TRANSPORT_CELLULAR)
        .build();
    // requestNetwork needs API 21 and the CHANGE_NETWORK_STATE permission; each call registers a
    // new callback.
    this.connectivityManager.requestNetwork(localNetworkRequest, new NetworkChangeCallback(this));
  }
}
