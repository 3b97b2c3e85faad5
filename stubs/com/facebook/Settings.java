package com.facebook;

import android.content.Context;
import android.util.Log;

/**
 * Stand-in for the Facebook SDK 3 Settings: no served SDK makes publishInstallAsync(Context, String)
 * public, and the install report goes to Facebook's service. It reports nothing; it keeps the app id.
 */
public final class Settings {
	private static volatile String sApplicationId;

	public static void publishInstallAsync(Context context, String applicationId) {
		sApplicationId = applicationId;
		Log.d("Settings", "publishInstallAsync " + applicationId);
	}
}
