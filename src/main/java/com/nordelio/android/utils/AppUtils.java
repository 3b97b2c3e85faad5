/*
 * Tells whether a package is installed: getPackageInfo succeeds for one and throws
 * NameNotFoundException otherwise.
 */
package com.nordelio.android.utils;

import android.content.Context;
import android.content.pm.PackageManager;

public class AppUtils {

	public static boolean isAppInstalled(String packageName, Context context) {
		try {
			context.getPackageManager().getPackageInfo(packageName, 0);
			return true;
		} catch (PackageManager.NameNotFoundException e) {
			return false;
		}
	}
}
