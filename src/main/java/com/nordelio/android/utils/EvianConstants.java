/*
 * Gathers the app's shared string keys, file names, endpoint addresses and font asset paths in one
 * place, so that writers and readers of the same stored value use the same constant.
 */
package com.nordelio.android.utils;

public class EvianConstants {

	/**
	 * A compile-time constant, so any branch tested against it is settled when the code is
	 * compiled.
	 */
	public static final boolean IS_DEBUG_MODEL_ON = false;

	/**
	 * Like most keys here, its value is its own name, which keeps the keys distinct as long as the
	 * names differ.
	 */
	public static final String RATE_HAS_BEEN_CLICKED = "RATE_HAS_BEEN_CLICKED";

	public static final String YOUTUBE_IMAGE_FILE_NAME = "youtube.jpg";
	/**
	 * The same video id is written out in this URL, in the id constant and in the thumbnail URL,
	 * so changing the video means changing all three together.
	 */
	public static final String YOUTUBE_URL = "http://www.youtube.com/watch?v=pfxB5ut-KTs";
	public static final String YOUTUBE_APP_URI = "com.google.android.youtube";
	public static final String YOUTUBE_VIDEO_ID = "pfxB5ut-KTs";
	public static final String YOUTUBE_VIDEO_THUMBNIAL_URL = "http://img.youtube.com/vi/pfxB5ut-KTs/0.jpg";

	public static final String ADJUSTMENT_VIEW_VISIBILITY = "ADJUSTMENT_VIEW_VISIBILITY";
	public static final String CROP_VIEW_VISIBILITY = "CROP_VIEW_VISIBILITY";
	public static final String FIRST_SCREEN_VISIBILITY = "FIRST_SCREEN_VISIBILITY";

	public static final String ADJUSTMENT_SKIN_VALUE = "ADJUSTMENT_SKIN_VALUE";
	public static final String ADJUSTMENT_HAIR_VALUE = "ADJUSTMENT_HAIR_VALUE";
	public static final String ADJUSTMENT_EYE_VALUE = "ADJUSTMENT_EYE_VALUE";

	public static final String FIRSTSCREEN_SKIN_VALUE = "FIRSTSCREEN_SKIN_VALUE";
	public static final String FIRSTSCREEN_EYE_VALUE = "FIRSTSCREEN_EYE_VALUE";

	// Top and bottom bar for camera based on different phone dimensions
	public static final String CAMERA_HIDDEN_TOPBAR_HEIGHT = "CAMERA_HIDDEN_TOPBAR_HEIGHT";
	public static final String CAMERA_HIDDEN_BOTTOMBAR_HEIGHT = "CAMERA_HIDDEN_BOTTOMBAR_HEIGHT";
	public static final String CAMERA_BOTTOM_TOOLBAR_HEIGHT = "CAMERA_BOTTOM_TOOLBAR_HEIGHT";
	public static final String IS_FROM_CAMERA = "IS_FROM_CAMERA";
	public static final String IS_ADJUSTMENT = "IS_ADJUSTMENT";

	// for baby request
	public static final String BASE_URL = "http://api.service.example/babyInside/v3";

	public static final String BASE_URL_PASSWORD = "<password>";
	/**
	 * The three endpoints are built by appending a path to BASE_URL, so changing the base changes
	 * all of them.
	 */
	public static final String BASE_URL_TIMESTAMP = BASE_URL + "/time";
	public static final String BASE_URL_UPLOAD_IMAGE = BASE_URL + "/uploadedImage";
	/**
	 * Unlike the other two endpoints, this one ends with a separator, so a further path segment
	 * can be appended directly.
	 */
	public static final String BASE_URL_DOWNLOAD_IMAGE = BASE_URL + "/montagedImage/";

	public static final String REQUEST_TIME_STAMP = "REQUEST_TIME_STAMP";
	public static final String UPLOAD_IMAGE_ID = "UPLOAD_IMAGE_ID";

	public static final String IS_DOWNLOAD_CANCELED = "IS_DOWNLOAD_CANCELED";

	// for Twitter & Facebook share info
	public static final String SHARE_BASE_URL = "http://media.service.example/share.xml";
	/**
	 * Keys for share text, one Twitter key and one Facebook key for each of five language suffixes
	 * (EN, FR, DE, AR, RU), ten keys in all.
	 */
	public static final String SHARE_COPY_TWITTER_EN = "SHARE_COPY_TWITTER_EN";
	public static final String SHARE_COPY_FACEBOOK_EN = "SHARE_COPY_FACEBOOK_EN";
	public static final String SHARE_COPY_TWITTER_FR = "SHARE_COPY_TWITTER_FR";
	public static final String SHARE_COPY_FACEBOOK_FR = "SHARE_COPY_FACEBOOK_FR";
	public static final String SHARE_COPY_TWITTER_DE = "SHARE_COPY_TWITTER_DE";
	public static final String SHARE_COPY_FACEBOOK_DE = "SHARE_COPY_FACEBOOK_DE";
	public static final String SHARE_COPY_TWITTER_AR = "SHARE_COPY_TWITTER_AR";
	public static final String SHARE_COPY_FACEBOOK_AR = "SHARE_COPY_FACEBOOK_AR";
	public static final String SHARE_COPY_TWITTER_RU = "SHARE_COPY_TWITTER_RU";
	public static final String SHARE_COPY_FACEBOOK_RU = "SHARE_COPY_FACEBOOK_RU";

	// IMAGE File for saving
	public static final String IMAGE_FILE_NAME = "evian_babyface.jpg";
	public static final String DEBUG_IMAGE_FILE_NAME = "evian_babyface_DEBUG.jpg";
	/**
	 * This name has no extension, unlike the two file names above.
	 */
	public static final String CAMERA_PHOTO_NAME = "evian_babyface";
	public static final String IS_FIRST_TIME_LAUNCH_APP = "IS_FIRST_TIME_LAUNCH_APP";

	public static final String DEBUG_UPLOAD = "DEBUG_UPLOAD";
	public static final String DEBUG_DOWNLOAD = "DEBUG_DOWNLOAD";

	/**
	 * The font paths are relative and carry no storage root.
	 */
	public static final String CUSTOM_FONT_BOLD = "font/ChaletBook-Bold.otf";
	public static final String CUSTOM_FONT_REGULAR = "font/ChaletBook-Regular.otf";
	public static final String CUSTOM_FONT_PARIS69 = "font/ChaletParisNineteenSixty.otf";
}
