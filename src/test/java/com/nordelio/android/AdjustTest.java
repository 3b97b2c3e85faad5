/*
 * Robolectric tests of AdjustFragmentActivity against the stub server started in setUp. They cover
 * its three button groups (six skin, six hair, five eye), the rules by which a choice dims the
 * buttons it rules out, earlier choices showing again, and confirm either remaking the baby face
 * or opening ShowBabyFaceFailFragmentActivity with an error type. setUp runs AsyncTasks inline and
 * fetches the server time stamp that every upload and download passes. Helpers click buttons and
 * let the looper run so fades end, check dimmed state and alpha, upload images and read the result
 * screen's bitmap.
 */
package com.nordelio.android;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.os.Environment;
import android.widget.ImageView;

import com.nordelio.android.http.APIConnector;
import com.nordelio.android.http.ResponseParser;
import com.nordelio.android.utils.EvianConstants;
import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.widget.CustomGroupImageButton;
import com.nordelio.stubserver.StubServer;
import com.zenvevan.android.R;

import java.time.Duration;

import org.json.JSONObject;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowPausedAsyncTask;

/** The adjust screen's groups and rules, and its confirm remaking the baby face. */
@RunWith(RobolectricTestRunner.class)
public class AdjustTest {
	/**
	 * Button ids in on-screen order: index i holds button i+1, so SKIN[3] is skin 4.
	 */
	private static final int[] SKIN = { R.id.adjust_skin_btn1, R.id.adjust_skin_btn2, R.id.adjust_skin_btn3, R.id.adjust_skin_btn4, R.id.adjust_skin_btn5, R.id.adjust_skin_btn6 };
	private static final int[] HAIR = { R.id.adjust_hair_btn1, R.id.adjust_hair_btn2, R.id.adjust_hair_btn3, R.id.adjust_hair_btn4, R.id.adjust_hair_btn5, R.id.adjust_hair_btn6 };
	private static final int[] EYE = { R.id.adjust_eye_btn1, R.id.adjust_eye_btn2, R.id.adjust_eye_btn3, R.id.adjust_eye_btn4, R.id.adjust_eye_btn5 };
	/**
	 * The same preferences file the activities open by the app_name string; the tests store and
	 * read keys here.
	 */
	private SharedPreferences prefs;
	private String time;

	@Before
	public void setUp() throws Exception {
		StubServer.start();
		// Mode 0 is MODE_PRIVATE, matching the activities' own call.
		prefs = RuntimeEnvironment.getApplication().getSharedPreferences(
				RuntimeEnvironment.getApplication().getString(com.example.nineoldandroidslib.R.string.app_name), 0);
		// Background work runs where it is started, so the looper's clock alone paces the flow.
		ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
		// The code under test writes and reads the image file on external storage, so that storage
		// is reported as mounted.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		// Parsed from the stub server's answer and reused by every request in the test.
		time = ResponseParser.parseStampRepsonse(APIConnector.getTimeStamp());
	}

	@Test
	public void confirmRemakesTheBabyFaceAndTheChoicesComeBack() throws Exception {
		// A first baby face made from skin group C, saved where the result screen reads it.
		long id = upload(BabyFaceFlowTest.photo(true), "C");
		APIConnector.downloadImage(id, time); // still making
		// The second poll carries data.url. Downloading it into IMAGE_FILE_NAME gives the result
		// screen an image to show.
		String url = new JSONObject(APIConnector.downloadImage(id, time)).getJSONObject("data").getString("url");
		new ImageFileHandler().writeToFileFromUrl(RuntimeEnvironment.getApplication(), EvianConstants.IMAGE_FILE_NAME, url, null, false);
		// The id that the adjust screen's confirm asks the server to make again.
		prefs.edit().putLong("UPLOAD_IMAGE_ID", id).commit();
		ShowBabyFaceFragmentActivity result = Robolectric.buildActivity(ShowBabyFaceFragmentActivity.class).setup().get();
		Bitmap first = shown(result);

		result.findViewById(R.id.sbf_adjustment_btn).performClick();
		// Built from the intent that the adjust button started.
		AdjustFragmentActivity adjust = Robolectric.buildActivity(AdjustFragmentActivity.class,
				shadowOf(result).getNextStartedActivity()).setup().get();
		tap(adjust, SKIN[0], HAIR[4], EYE[0]); // A, black, blue
		adjust.findViewById(R.id.adjust_confirm_btn).performClick();
		// Sixty seconds of looper time covers the upload and the polling until the remade image is
		// ready.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(60));
		Intent remade = shadowOf(adjust).getNextStartedActivity();
		assertEquals(ShowBabyFaceFragmentActivity.class.getName(), remade.getComponent().getClassName());
		// The same id is made again, so the URL matches the first one while the image differs.
		assertEquals(url, remade.getStringExtra("BabyFaceUrl")); // the same image id, made again
		assertFalse(first.sameAs(shown(Robolectric.buildActivity(ShowBabyFaceFragmentActivity.class, remade).setup().get())));

		// A fresh adjust screen reads the saved choices and borders them in red.
		AdjustFragmentActivity again = Robolectric.buildActivity(AdjustFragmentActivity.class).setup().get();
		for (int chosen : new int[] { SKIN[0], HAIR[4], EYE[0] })
			assertEquals(R.drawable.red_border, shadowOf(again.findViewById(chosen).getBackground()).getCreatedFromResId());
		again.findViewById(R.id.adjust_back_btn).performClick();
		assertTrue(again.isFinishing());
	}

	@Test
	public void aChoiceDimsWhatItRulesOutAndASecondTapClearsAllGroups() {
		AdjustFragmentActivity adjust = Robolectric.buildActivity(AdjustFragmentActivity.class).setup().get();
		// Skin 4 leaves only hair 5 and 6 and eye 4 up.
		tap(adjust, SKIN[3]);
		assertUp(adjust, HAIR, false, false, false, false, true, true);
		assertUp(adjust, EYE, false, false, false, true, false);
		// Hair 1 rules out skin 3 to 6, so the skin 4 choice is cleared with them.
		tap(adjust, HAIR[0]);
		assertUp(adjust, SKIN, true, true, false, false, false, false);
		assertUp(adjust, HAIR, true, true, true, true, true, true);
		assertUp(adjust, EYE, true, true, true, true, false);
		assertEquals(R.drawable.red_border, shadowOf(adjust.findViewById(HAIR[0]).getBackground()).getCreatedFromResId());
		// Cleared, skin 4 is chosen anew (ruling hair 1 out again) rather than cleared by a second tap.
		tap(adjust, SKIN[3]);
		assertUp(adjust, HAIR, false, false, false, false, true, true);
		// Tapped while chosen, skin 4 clears all three groups, leaving every button up with the
		// adjust_color_selector background.
		tap(adjust, SKIN[3]);
		for (int[] group : new int[][] { SKIN, HAIR, EYE })
			for (int button : group) {
				assertUp(adjust, new int[] { button }, true);
				assertEquals(R.drawable.adjust_color_selector, shadowOf(adjust.findViewById(button).getBackground()).getCreatedFromResId());
			}
		// Skin 4 leaves only hazel eyes; hair 5 keeps them, so the hazel choice stays and is sent.
		tap(adjust, SKIN[3], EYE[3], HAIR[4]);
		assertUp(adjust, EYE, false, false, false, true, false);
		adjust.findViewById(R.id.adjust_confirm_btn).performClick();
		// Eye values are one-based positions: EYE[3] is saved as 4.
		assertEquals(4, prefs.getInt("ADJUSTMENT_EYE_VALUE", 0));
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10)); // no image stored: the error screen
	}

	@Test
	public void anUnknownImageOrAFullQueueOpensTheErrorScreen() throws Exception {
		assertEquals(0, errorTypeAfterConfirm()); // no image id stored: the server knows no image 0
		// Three single-byte uploads are left waiting on the stub server; a fourth is stored as the
		// image to remake.
		long[] waiting = { upload(new byte[1], "A"), upload(new byte[1], "A"), upload(new byte[1], "A") };
		prefs.edit().putLong("UPLOAD_IMAGE_ID", upload(new byte[1], "A")).commit();
		assertEquals(3, errorTypeAfterConfirm()); // three more are waiting on the server
		for (long id : waiting) // made, so they no longer fill the queue
			for (int poll = 0; poll < 2; poll++)
				APIConnector.downloadImage(id, time);
	}

	private int errorTypeAfterConfirm() {
		AdjustFragmentActivity adjust = Robolectric.buildActivity(AdjustFragmentActivity.class).setup().get();
		adjust.findViewById(R.id.adjust_confirm_btn).performClick();
		// Ten seconds of looper time covers the failing request and the start of the error screen.
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(10));
		assertTrue(adjust.isFinishing());
		Intent error = shadowOf(adjust).getNextStartedActivity();
		assertEquals(ShowBabyFaceFailFragmentActivity.class.getName(), error.getComponent().getClassName());
		// -1 when the extra is missing, so a missing error type fails the caller's assertion.
		return error.getIntExtra("ERROR_TYPE_TAG", -1);
	}

	private void tap(AdjustFragmentActivity adjust, int... buttons) {
		// performClick runs the listeners at once; the looper is idled once after all the taps.
		for (int button : buttons)
			adjust.findViewById(button).performClick();
		shadowOf(getMainLooper()).idleFor(Duration.ofSeconds(1)); // the fades end
	}

	/** Each button up (full alpha) or dimmed (0.3), in order. */
	private void assertUp(AdjustFragmentActivity adjust, int[] buttons, boolean... up) {
		for (int i = 0; i < buttons.length; i++) {
			CustomGroupImageButton button = (CustomGroupImageButton) adjust.findViewById(buttons[i]);
			assertEquals(up[i], button.getDimmedUp());
			// Dimmed buttons fade to 0.3. The 0.01 tolerance allows for float rounding at the end
			// of the fade.
			assertEquals(up[i] ? 1f : 0.3f, button.getAlpha(), 0.01f);
		}
	}

	private long upload(byte[] image, String group) {
		// The upload returns JSON whose id is parsed out; the group letter is passed through
		// unchanged.
		return ResponseParser.parseUploadRepsonse(APIConnector.uploadImage(image, group, "not%20asian", time));
	}

	private static Bitmap shown(ShowBabyFaceFragmentActivity result) {
		// The cast works because setImageBitmap wraps the bitmap in a BitmapDrawable, so the shown
		// bitmap can be compared with sameAs.
		return ((BitmapDrawable) ((ImageView) result.findViewById(R.id.result_babyface_image)).getDrawable()).getBitmap();
	}
}
