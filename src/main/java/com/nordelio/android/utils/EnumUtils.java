/*
 * Constant tables for the app's screens: numeric status codes, resource-id arrays for instruction
 * pages, error dialogs and the loader, an HTTP status list of 1 to 10, and string values for
 * adjust and first-screen choices. Arrays that describe one page set are parallel, so the same
 * index picks an image, a header and a body. Each string array starts with an empty entry at index
 * 0, so real choices begin at index 1; the eye-color value not%20asian carries a URL-encoded
 * space.
 */
package com.nordelio.android.utils;

import com.zenvevan.android.R;

public class EnumUtils {
	
	/**
	 * Status codes run from 0 to 16 with no gaps or repeats, so a code can index a table of 17
	 * entries.
	 */
	public static final int STATUS_INITIALIZING = 0;
	public static final int STATUS_DONE = 1;
	public static final int STATUS_UPLOAD_PENDING = 2;
	public static final int STATUS_POLLING = 3;
	public static final int STATUS_POLLING_TIMEOUT = 4;
	public static final int STATUS_BAD_UPLOAD_FILE = 5;
	public static final int STATUS_BAD_GENERATED_FILE = 6;
	public static final int STATUS_BAD_MONTAGED_FILE = 7;
	public static final int STATUS_BAD_UPLOAD_XML = 8;
	public static final int STATUS_BAD_GENERATE_XML = 9;
	public static final int STATUS_BAD_XML_INTEGER_RESPONSE = 10;
	public static final int STATUS_FACE_NOT_FOUND = 11;
	public static final int STATUS_FACE_DETECTION_SCORE_TOO_LOW = 12;
	public static final int STATUS_FACE_IMAGE_QUALITY_TOO_LOW = 13;
	public static final int STATUS_UPDATING_IMAGE = 14;
	public static final int STATUS_FILE_SIZE_TOO_BIG = 15;
	public static final int STATUS_QUEUE_FULL = 16;
	
	/*
	 *  Constants of two types of Instruction pages
	 */
	// About page: Instructional image
	public static final int INSTRUCTION_IMAGES_WITH_ABOUT[] = {
		R.drawable.instruction_image1
	};
	
	/**
	 * One-page set: together with the image above and the body below, index 0 gives the About
	 * page.
	 */
	public static final int INSTRUCTION_TEXT1_WITH_ABOUT[] = {
		R.string.About_header
	};
	
	public static final int INSTRUCTION_TEXT2_WITH_ABOUT[] = {
		R.string.About_body
	};
	
	// Intro page:  Instructional image
	public static final int INSTRUCTION_IMAGES_WITH_FIRSTTIME[] = {
		R.drawable.instruction_image1,
		R.drawable.instruction_image1,
		R.drawable.instruction_image2,
		R.drawable.instruction_image3,
		R.drawable.instruction_image4,
		R.drawable.instruction_image5,
		R.drawable.instruction_image6
	};
	
	/**
	 * Seven entries, parallel to the images: index 0 is the About page and shares image1 with
	 * index 1, the first intro page.
	 */
	public static final int INSTRUCTION_TEXT1_WITH_FIRSTTIME[] = {
		R.string.About_header,
		R.string.Intro_header1,
		R.string.Intro_header2,
		R.string.Intro_header3,
		R.string.Intro_header4,
		R.string.Intro_header5,
		R.string.Intro_header6
	};
	
	public static final int INSTRUCTION_TEXT2_WITH_FIRSTTIME[] = {
		R.string.About_body,
		R.string.Intro_body1,
		R.string.Intro_body2,
		R.string.Intro_body3,
		R.string.Intro_body4,
		R.string.Intro_body5,
		R.string.Intro_body6
	};
	
	/**
	 * The first-time arrays without their index 0: six intro pages, so index i here matches index
	 * i+1 there.
	 */
	public static final int INSTRUCTION_IMAGES_WITHOUT_ABOUT[] = {
		R.drawable.instruction_image1,
		R.drawable.instruction_image2,
		R.drawable.instruction_image3,
		R.drawable.instruction_image4,
		R.drawable.instruction_image5,
		R.drawable.instruction_image6
	};
	
	public static final int INSTRUCTION_TEXT1_WITHOUT_ABOUT[] = {
		R.string.Intro_header1,
		R.string.Intro_header2,
		R.string.Intro_header3,
		R.string.Intro_header4,
		R.string.Intro_header5,
		R.string.Intro_header6		
	};
	
	public static final int INSTRUCTION_TEXT2_WITHOUT_ABOUT[] = {
		R.string.Intro_body1,
		R.string.Intro_body2,
		R.string.Intro_body3,
		R.string.Intro_body4,
		R.string.Intro_body5,
		R.string.Intro_body6		
	};
	
	// http response status
	public static final int HTTP_RESPONSE_STATUS[] = {
		1,
		2,
		3,
		4,
		5,
		6,
		7,
		8,
		9,
		10
	};
	
	/*
	 * Error page arrays contain the data to be used
	 * when showing an error dialog
	 */
	public static final	int ERROR_MSG_IMAGES[] = {
		R.drawable.error_image_others,
		R.drawable.error_image_face,
		R.drawable.error_image_connection,
		R.drawable.error_image_others
	};
	
	/**
	 * Row t holds {heading, body} for error type t and pairs with ERROR_MSG_IMAGES[t]; types 0 and
	 * 3 share the generic image. Example: type 2 gives the no-internet texts and the connection
	 * image.
	 */
	public static final int ERROR_MSG_HEADER_CONTENT[][] = {
			{R.string.Error_heading,				// type 0
			 R.string.Error_body},
			{R.string.Error_noresult_heading,		// type 1
			 R.string.Error_noresult_body},
			{R.string.Error_nointernet_header,		// type 2
			 R.string.Error_nointernet_body},
			{R.string.Error_full_queue_heading,				// type 3
			 R.string.Error_full_queue_body}			
	};
	
	/*
	 * Loader page also contains data that is
	 * to be used to create a dialog.
	 */
	public static final int LOADER_LAYER2_TEXT[] = {
		R.string.Loader_uploading,
		R.string.Loader_analyzing1,
		R.string.Loader_analyzing2,
		R.string.Loader_analyzing3,
		R.string.Loader_analyzing4,
		R.string.Loader_analyzing5,
		R.string.Loader_result
	};
	
	// Adjust screen
	public static final String ADJUST_HAIR_COLOR[] = {
	  "",
	  "blond",
	  "red",
	  "brown light",
	  "brown",
	  "black",
	  "bald"
	};
	
	/**
	 * Six entries: index 0 is empty and indexes 1 to 5 name eye colours.
	 */
	public static final String ADJUST_EYE_COLOR[] = {
	  "",
	  "blue",
	  "green",
	  "lightbrown",
	  "brown",
	  "asian"
	};
	
	//The eyeColor class
	public static final String FIRSTSCREEN_EYE_COLOR[] = {
	  "",
	  "not%20asian",
	  "asian"
	};
	
	/**
	 * Skin tones are the single letters A to F at indexes 1 to 6, with index 0 empty.
	 */
	public static final String ADJUST_SKIN_COLOR[] = {
	  "",
	  "A",
	  "B",
	  "C",
	  "D",
	  "E",
	  "F"
	};
}
