/*
 * Network callback that, on the first available network, writes the time since the owner's start
 * and an available flag into the NetworkSwitcher, notifies its listener if one is set, and then
 * unregisters itself from the connectivity manager.
 */
package com.umeng.umzid.pro;

import android.net.ConnectivityManager;
import android.net.Network;

/**
 * 对于Android L以上版本， 进行网络切换的一个回调接口。
 * 
 */
class NetworkChangeCallback extends ConnectivityManager.NetworkCallback {

	final NetworkSwitcher owner;

	NetworkChangeCallback(NetworkSwitcher networkSwitcher) {
		owner = networkSwitcher;
	}

	@Override
	public void onAvailable(Network network) {
		// Measured from owner.startTime, which must be set before the callback is registered for
		// this value to be meaningful.
		owner.elapsedTime = System.currentTimeMillis() - owner.startTime;
		owner.available = true;

		if (owner.listener != null) {
			owner.listener.onNetworkAvailable(network, owner.elapsedTime);
		}

		// Unregistering after the first call and then clearing the field stops further callbacks
		// and keeps a second unregister from happening; if unregistering throws, the error goes to
		// the logging call and the field stays set.
		if (owner.connectivityManager != null) {
			try {
				owner.connectivityManager.unregisterNetworkCallback(this);
				owner.connectivityManager = null;
			} catch (Throwable e) {
				cn.com.chinatelecom.account.api.i.a(NetworkSwitcher.TAG, "switchToMobileForAboveL", e);
			}
		}
	}
}
