package com.nordelio.android.utils;

import android.util.Log;

/**
 * Debug logging that speaks only while EvianConstants.IS_DEBUG_MODEL_ON is set.
 */
public class MyLog {

	public static void d(String tag, String msg) {
		if (EvianConstants.IS_DEBUG_MODEL_ON) {
			Log.d(tag, msg);
		}
	}
}
