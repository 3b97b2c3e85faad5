/*
 * Tests AppRater's rate prompt through SplashActivity launches and through direct
 * AppRater.appLaunched calls on a plain Activity. A listener records each callback's name in
 * calls. prompt tells whether a call showed a dialog by comparing ShadowDialog's latest dialog
 * before and after the call. launches repeats splash-style calls to reach the third launch. The
 * three dialog buttons are checked against the last recorded callback, the intent started and what
 * later prompt calls show.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Looper;
import android.widget.LinearLayout;

import com.facebook.android.DialogError;
import com.nordelio.android.listener.AppRateDialogListener;
import com.nordelio.android.utils.AppRater;
import com.nordelio.android.widget.CustomAppRateDialog;
import com.zenvevan.android.R;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class RateTest {
	/**
	 * Callbacks are appended in order, so each check reads the last element.
	 */
	private final List<String> calls = new ArrayList<String>();
	private final AppRateDialogListener.DialogListener listener = new AppRateDialogListener.DialogListener() {
		public void onPeacefulLeave() { calls.add("leave"); }
		public void onRateAndLeave() { calls.add("rate"); }
		public void onError(DialogError e) { calls.add("error"); }
		public void onCancel() { calls.add("cancel"); }
	};
	private Activity activity;

	@Before
	public void setUp() {
		// A bare Activity hosts the dialogs so the intents they start can be read from its shadow.
		activity = Robolectric.buildActivity(Activity.class).setup().get();
	}

	@Test
	public void splashPromptsOnTheThirdLaunchNotBefore() {
		for (int launch = 1; launch <= 3; launch++) {
			Robolectric.buildActivity(SplashActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
			Dialog dialog = ShadowDialog.getLatestDialog();
			assertEquals(launch == 3, dialog instanceof CustomAppRateDialog && dialog.isShowing());
		}
	}

	@Test
	public void laterKeepsPromptingOncePerLaunchAfterTheThird() {
		launches(3, false).findViewById(R.id.dialog_rate_btn2).performClick();
		assertEquals("cancel", calls.get(calls.size() - 1));
		assertNull(prompt(false));
		assertNull(prompt(true));
		// After "later", the first non-splash call following a splash call shows the prompt again.
		// A second non-splash call shows nothing and ends with "leave" as the latest callback.
		assertNotNull(prompt(false));
		assertNull(prompt(false));
		assertEquals("leave", calls.get(calls.size() - 1));
		assertNull(prompt(true));
		assertNotNull(prompt(false));
	}

	@Test
	public void rateOpensTheStoreAndStopsPrompts() {
		CustomAppRateDialog dialog = launches(3, false);
		dialog.findViewById(R.id.dialog_rate_btn1).performClick();
		assertFalse(dialog.isShowing());
		Intent store = shadowOf(activity).getNextStartedActivity();
		assertEquals(Intent.ACTION_VIEW, store.getAction());
		assertEquals("market://details?id=com.zenvevan.android", store.getDataString());
		assertEquals("rate", calls.get(calls.size() - 1));
		assertNull(prompt(true));
		assertNull(prompt(false));
		assertEquals("leave", calls.get(calls.size() - 1));
		// No app on the device handles the store link: the dialog still closes and reports.
		shadowOf(activity.getApplication()).checkActivities(true);
		dialog = new CustomAppRateDialog(activity, null, listener, false);
		dialog.show();
		dialog.findViewById(R.id.dialog_rate_btn1).performClick();
		assertFalse(dialog.isShowing());
		assertEquals("rate", calls.get(calls.size() - 1));
	}

	@Test
	public void neverStopsPromptsFromTheLandscapeLayoutToo() {
		CustomAppRateDialog dialog = launches(3, true);
		assertTrue(dialog.findViewById(R.id.dialog_rate_btn3) instanceof LinearLayout);
		dialog.findViewById(R.id.dialog_rate_btn3).performClick();
		assertEquals("cancel", calls.get(calls.size() - 1));
		assertNull(shadowOf(activity).getNextStartedActivity());
		assertNull(prompt(true));
		assertNull(prompt(false));
	}

	/** Counts n launches from the splash; the dialog the last one shows. */
	private CustomAppRateDialog launches(int n, boolean landscape) {
		// Returns null when n is 0 or when the last call showed nothing.
		CustomAppRateDialog dialog = null;
		for (int i = 0; i < n; i++)
			dialog = prompt(true, landscape);
		return dialog;
	}

	private CustomAppRateDialog prompt(boolean fromSplash) {
		return prompt(fromSplash, false);
	}

	/** The dialog this call shows, or null. */
	private CustomAppRateDialog prompt(boolean fromSplash, boolean landscape) {
		Dialog before = ShadowDialog.getLatestDialog();
		AppRater.appLaunched(activity, activity, listener, fromSplash, landscape);
		Dialog after = ShadowDialog.getLatestDialog();
		// Identity comparison: with no new dialog the latest is unchanged, including when both are
		// null. The cast assumes any new dialog is a CustomAppRateDialog.
		return after != before && after.isShowing() ? (CustomAppRateDialog) after : null;
	}
}
