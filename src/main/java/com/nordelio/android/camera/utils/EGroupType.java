/*
 * Integer codes for content groups: 0 is undefined, and 1 to 4 are book, music, movie and game.
 */
package com.nordelio.android.camera.utils;

public class EGroupType {

	public static final int eGROUP_UNDEFINED = 0;
	public static final int eGROUP_BOOK = 1;
	public static final int eGROUP_MUSIC = 2;
	public static final int eGROUP_MOVIE = 3;
	public static final int eGROUP_GAME = 4;

}
