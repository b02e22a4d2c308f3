/*
 * Stand-in for the install tracker's SDK, which cannot be had here. It holds only the members that
 * H2DActivity calls: it logs the key and sends nothing.
 */
package com.appsflyer;

import android.app.Application;
import android.util.Log;

public class AppsFlyerLib {
	private static final AppsFlyerLib instance = new AppsFlyerLib();

	public static AppsFlyerLib getInstance() {
		return instance;
	}

	public void startTracking(Application application, String devKey) {
		Log.i("AppsFlyerLib", "tracking stand-in started with key " + devKey + "; nothing is sent");
	}
}
