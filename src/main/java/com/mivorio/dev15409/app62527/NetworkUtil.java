package com.mivorio.dev15409.app62527;

import android.app.ActivityThread;
import android.content.Context;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;

final class NetworkUtil
{
	/**
	 * The app's context: these checks are called from code that has none at hand.
	 */
	static Context application()
	{
		return ActivityThread.currentApplication();
	}

	static boolean isOnline()
	{
		ConnectivityManager manager = (ConnectivityManager)application().getSystemService(Context.CONNECTIVITY_SERVICE);
		NetworkInfo network = manager.getActiveNetworkInfo();
		// With no active network (null), or one present but not connected, the device counts as
		// offline.
		return network != null && network.isConnected();
	}
}
