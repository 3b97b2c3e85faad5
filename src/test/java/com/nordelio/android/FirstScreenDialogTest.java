/*
 * Robolectric tests of the skin and eye dialog that the menu's camera entry opens. They check that
 * confirming stores both choices in preferences and lets the menu start the camera. They also
 * check how eye and skin choices show, dim and clear one another, and when the forward button is
 * visible. Within a test, each opening reuses one menu activity.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.content.Context;
import android.content.SharedPreferences;
import android.os.Looper;
import android.view.View;

import com.nordelio.android.widget.CustomGroupImageButton;
import com.zenvevan.android.R;

import java.time.Duration;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;

@RunWith(RobolectricTestRunner.class)
public class FirstScreenDialogTest {

	/**
	 * Built on the first openFromMenu call of a test and reused, so a second dialog comes from the
	 * same menu; each test starts with it null.
	 */
	private MenuFragmentActivity menu;

	@Test
	public void confirmHandsOnSkinAndEyeAndTheMenuOpensTheCamera() {
		Dialog dialog = openFromMenu();
		tap(dialog, R.id.first_skin_3);
		tap(dialog, R.id.first_eye_2);
		tap(dialog, R.id.firstScreen_forward_button);
		assertEquals(3, prefs().getInt("FIRSTSCREEN_SKIN_VALUE", 0));
		assertEquals(2, prefs().getInt("FIRSTSCREEN_EYE_VALUE", 0));
		assertFalse(dialog.isShowing());
		// The camera is started only after confirming, since openFromMenu asserts that opening the
		// dialog starts nothing.
		assertEquals(CameraActivity.class.getName(), shadowOf(menu).getNextStartedActivity().getComponent().getClassName());
	}

	@Test
	public void eyeTwoKeepsOnlySkinsTwoAndThreeAndConfirmNeedsBoth() {
		Dialog dialog = openFromMenu();
		tap(dialog, R.id.firstScreen_backward_button);
		assertFalse(dialog.isShowing());
		dialog = openFromMenu();
		View eyes = dialog.findViewById(R.id.first_screen_eye_layout);
		// Before any skin is chosen, the eye row is not visible and confirm is hidden.
		assertTrue(eyes.getVisibility() != View.VISIBLE);
		assertConfirm(dialog, false);
		// skin 5 shows the eyes, forces eye 1 and dims eye 2
		tap(dialog, R.id.first_skin_5);
		assertEquals(View.VISIBLE, eyes.getVisibility());
		assertConfirm(dialog, true);
		assertFalse(button(dialog, R.id.first_eye_2).getDimmedUp());
		// eye 2 dims skins 1, 4, 5, 6 and clears skin 5
		tap(dialog, R.id.first_eye_2);
		for (int id : new int[] { R.id.first_skin_1, R.id.first_skin_4, R.id.first_skin_5, R.id.first_skin_6 })
			assertFalse(button(dialog, id).getDimmedUp());
		assertTrue(button(dialog, R.id.first_skin_2).getDimmedUp() && button(dialog, R.id.first_eye_2).getDimmedUp());
		// With eye 2 chosen and skin 5 cleared, a skin is missing, so confirm hides again.
		assertConfirm(dialog, false);
		// a second tap clears the eye and lifts its dimming
		tap(dialog, R.id.first_eye_2);
		assertTrue(button(dialog, R.id.first_skin_5).getDimmedUp());
		tap(dialog, R.id.first_skin_2);
		assertConfirm(dialog, false);
		tap(dialog, R.id.first_eye_2);
		assertConfirm(dialog, true);
		tap(dialog, R.id.first_skin_2);
		assertConfirm(dialog, false);
	}

	private Dialog openFromMenu() {
		if (menu == null) {
			menu = Robolectric.buildActivity(MenuFragmentActivity.class).setup().get();
			// One second of looper time lets the menu's posted startup work finish before the
			// camera entry is clicked.
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(1));
		}
		menu.findViewById(R.id.menu_camera_layout).performClick();
		assertNull(shadowOf(menu).getNextStartedActivity());
		return ShadowDialog.getLatestDialog();
	}

	private static void tap(Dialog dialog, int id) {
		dialog.findViewById(id).performClick();
	}

	private static CustomGroupImageButton button(Dialog dialog, int id) {
		return (CustomGroupImageButton) dialog.findViewById(id);
	}

	private static void assertConfirm(Dialog dialog, boolean shown) {
		// Hidden here means GONE, not INVISIBLE.
		assertEquals(shown ? View.VISIBLE : View.GONE, dialog.findViewById(R.id.firstScreen_forward_button).getVisibility());
	}

	private static SharedPreferences prefs() {
		Context app = RuntimeEnvironment.getApplication();
		return app.getSharedPreferences(app.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}
}
