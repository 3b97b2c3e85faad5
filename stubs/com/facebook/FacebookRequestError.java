package com.facebook;

/**
 * Stand-in for the Facebook SDK 3 FacebookRequestError (not served; posting service): why a request failed.
 */
public class FacebookRequestError {
	private final String mErrorMessage;

	FacebookRequestError(String errorMessage) {
		mErrorMessage = errorMessage;
	}

	public String getErrorMessage() {
		return mErrorMessage;
	}
}
