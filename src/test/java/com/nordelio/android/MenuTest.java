/*
 * Opens MenuFragmentActivity and waits one simulated second so the items are on screen. It then
 * clicks each item and checks the activity it starts, the isGallery extra and the latest hit on
 * its tracker. GoogleAnalytics.getInstance keeps one static instance that hands back one Tracker
 * per tracking id, so the tracker the test reads is the menu's own. The camera item is checked
 * last because it opens CustomFirstScreenDialog without starting any activity.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nordelio.android.widget.CustomFirstScreenDialog;
import com.zenvevan.android.R;

import java.time.Duration;
import java.util.List;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class MenuTest {

	@Test
	public void itemsSlideInThenEachOpensItsScreenAndSendsItsView() {
		MenuFragmentActivity menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
		View camera = menu.findViewById(R.id.menu_camera_layout);
		shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		Tracker tracker = GoogleAnalytics.getInstance(menu).getTracker(menu.getString(R.string.ga_trackingId));
		ShadowActivity shadow = shadowOf(menu);
		// The four arrays are read by the same index: the item, the screen it starts and the view
		// name it sends.
		int[] items = { R.id.menu_gallery_layout, R.id.menu_tips_layout, R.id.menu_video_layout, R.id.menu_terms_conditions };
		Class<?>[] screens = { CropviewFragmentActivity.class, InstructionFragmentActivity.class,
				VideoFragmentActivity.class, TermsConditionsFragmentActivity.class };
		String[] views = { "home_gallery", "tips_tricks", "home_tvc", "home_legal" };
		for (int i = 0; i < items.length; i++) {
			View item = menu.findViewById(items[i]);
			assertTrue(item.isShown() && item.isClickable());
			item.performClick();
			Intent next = shadow.getNextStartedActivity();
			assertEquals(screens[i].getName(), next.getComponent().getClassName());
			// Only the first item, gallery, must carry isGallery true; for the others the default
			// false must hold.
			assertEquals(i == 0, next.getBooleanExtra("isGallery", false));
			assertEquals("view:" + views[i], lastHit(tracker));
		}
		assertTrue(camera.isShown() && camera.isClickable());
		camera.performClick();
		Dialog dialog = ShadowDialog.getLatestDialog();
		assertTrue(dialog instanceof CustomFirstScreenDialog && dialog.isShowing());
		assertEquals(null, shadow.getNextStartedActivity());
		assertEquals("view:home_camera", lastHit(tracker));
	}

	/**
	 * getHits returns a copy, oldest first; on an empty list get(-1) throws
	 * IndexOutOfBoundsException.
	 */
	private static String lastHit(Tracker tracker) {
		List<String> hits = tracker.getHits();
		return hits.get(hits.size() - 1);
	}
}
