/*
 * Shared camera settings: an auto-flash switch, a damaged-bitmap result code, and photo quality 60
 * for the back camera and 100 for the front.
 */
package com.nordelio.android.camera.utils;

public class CameraConstants {
	public static String CATEGORY_TYPE			= "category_type";
	public static final boolean USE_CAMERA_AUTO_FLASH		= true;
	public static final int RESULT_BMP_DAMAGED				= 128;
	public static final int PHOTO_QUALITY_BACK 				= 60;
	public static final int PHOTO_QUALITY_FRONT 				= 100;
}
