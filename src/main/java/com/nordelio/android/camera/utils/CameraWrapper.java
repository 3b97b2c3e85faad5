/*
 * Reports zoom support from the SDK level alone (above 7) and ignores the parameters passed in.
 * getMaxZoom returns 0 when zoom is supported and -1 otherwise, and checkAvailable and setZoom do
 * nothing.
 */
package com.nordelio.android.camera.utils;

import android.hardware.Camera;
import android.os.Build;

public class CameraWrapper {
	private static boolean zoomAvaible = false;

	static {
		zoomAvaible = (Build.VERSION.SDK_INT > 7);
	}

	public static void checkAvailable() {

	}

	public static boolean isZoomSupported(Camera.Parameters params) {
		return zoomAvaible;
	}

	public static int getMaxZoom(Camera.Parameters params) {
		return zoomAvaible ? 0 : -1;
	}

	public static void setZoom(Camera.Parameters params, int zoom) {

	}

}
