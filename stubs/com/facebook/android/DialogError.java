package com.facebook.android;

/**
 * Stand-in for the Facebook SDK's DialogError (not served with the calls the code makes; Facebook
 * is a sign-in and posting service): the type the app's dialog listeners name.
 */
public class DialogError extends Throwable {
	private static final long serialVersionUID = 1L;

	public DialogError(String message) {
		super(message);
	}
}
