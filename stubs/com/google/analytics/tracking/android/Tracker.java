package com.google.analytics.tracking.android;

import android.util.Log;

import java.util.ArrayList;
import java.util.List;

/**
 * Stand-in for the Google Analytics v2 Tracker (not served): keeps each hit in a list, as
 * "view:<name>" or "event:<category>/<action>/<label>/<value>", and logs it.
 */
public class Tracker {
	private final String mTrackingId;
	private final List<String> mHits = new ArrayList<String>();

	Tracker(String trackingId) {
		mTrackingId = trackingId;
	}

	public void sendView(String appScreen) {
		hit("view:" + appScreen);
	}

	public void sendEvent(String category, String action, String label, Long value) {
		hit("event:" + category + "/" + action + "/" + label + "/" + value);
	}

	/** The hits sent so far, oldest first. */
	public synchronized List<String> getHits() {
		return new ArrayList<String>(mHits);
	}

	private synchronized void hit(String hit) {
		mHits.add(hit);
		Log.d("Tracker", mTrackingId + " " + hit);
	}
}
