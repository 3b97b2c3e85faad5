/*
 * Tests ShowBabyFaceFragmentActivity, the result screen, against a 40 by 30 photo that setUp
 * writes through ImageFileHandler under EvianConstants.IMAGE_FILE_NAME. Each test opens the screen
 * with result() and presses buttons through click or share. It then reads back the dialog shown,
 * the intent started, the toast, the shared preferences or the file at SAVED_DIR. install
 * registers apps that accept an image share so share targets resolve to them. leave follows the
 * save dialog back to the menu and checks the static RESTART_CAMERA_OR_GALLERY_TAG that
 * MenuFragmentActivity reads.
 */
package com.nordelio.android;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Dialog;
import android.content.ComponentName;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.BitmapDrawable;
import android.net.Uri;
import android.os.Environment;
import android.os.Looper;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.TextView;

import com.nordelio.android.utils.EvianConstants;
import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.widget.CustomAppRateDialog;
import com.nordelio.android.widget.CustomFacebookShareDialog;
import com.nordelio.android.widget.CustomSavePhotoDialog;
import com.zenvevan.android.R;

import java.io.File;
import java.time.Duration;
import java.util.List;
import java.util.Locale;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.GraphicsMode;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowPackageManager;
import org.robolectric.shadows.ShadowToast;

@RunWith(RobolectricTestRunner.class)
public class ResultScreenTest {
	private static final String SAVED_DIR = "/Android/data/com.nordelio.android/files/Visible/Evian_Baby&me/";
	private final Application app = RuntimeEnvironment.getApplication();
	private File photo, saved;

	@Before
	public void setUp() {
		// Marked mounted first, since the saved copy's path lies under the external storage
		// directory.
		ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
		Bitmap face = Bitmap.createBitmap(40, 30, Bitmap.Config.ARGB_8888);
		// Filled with rgb(200, 40, 40) so the display check can recognise this photo: it samples
		// the center pixel (20, 15) and brackets the colour with red above 150 and green below 90.
		face.eraseColor(Color.rgb(200, 40, 40));
		// writeToFile returns the written path as a String; this file is the one shared intents
		// must carry as their stream Uri.
		photo = new File(new ImageFileHandler().writeToFile(EvianConstants.IMAGE_FILE_NAME, face));
		saved = new File(Environment.getExternalStorageDirectory() + SAVED_DIR, EvianConstants.IMAGE_FILE_NAME);
		// The static tag outlives each test's activities, so it is cleared before every test.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = 0;
	}

	/** The result screen as the progress dialogs open it. */
	private ShowBabyFaceFragmentActivity result() {
		Intent intent = new Intent(app, ShowBabyFaceFragmentActivity.class)
				.putExtra("BabyFaceUrl", "http://api.example/babyInside/v3/montagedImage/7");
		return Robolectric.buildActivity(ShowBabyFaceFragmentActivity.class, intent).setup().get();
	}

	private Dialog click(ShowBabyFaceFragmentActivity activity, int button) {
		activity.findViewById(button).performClick();
		return ShadowDialog.getLatestDialog();
	}

	/** Picks a target in the share dialog; the intent it starts, if any. */
	private Intent share(ShowBabyFaceFragmentActivity activity, int target) {
		// Each call opens a fresh share dialog through the screen's share button before pressing
		// the target.
		click(activity, R.id.sbf_sharing_btn).findViewById(target).performClick();
		return shadowOf(activity).getNextStartedActivity();
	}

	private void install(String packageName, String activityName) throws Exception {
		ShadowPackageManager pm = shadowOf(app.getPackageManager());
		ComponentName component = new ComponentName(packageName, activityName);
		pm.addActivityIfNotPresent(component);
		IntentFilter filter = new IntentFilter(Intent.ACTION_SEND);
		filter.addCategory(Intent.CATEGORY_DEFAULT);
		filter.addDataType("image/*");
		pm.addIntentFilterForActivity(component, filter);
	}

	private void assertSendsPhoto(Intent intent, String packageName) {
		assertEquals(Intent.ACTION_SEND, intent.getAction());
		assertEquals(packageName, intent.getComponent().getPackageName());
		assertEquals(Uri.fromFile(photo), intent.getParcelableExtra(Intent.EXTRA_STREAM));
	}

	@Test
	public void resultShowsTheSavedBabyFace() {
		Bitmap shown = ((BitmapDrawable) ((ImageView) result().findViewById(R.id.result_babyface_image)).getDrawable()).getBitmap();
		assertEquals(40, shown.getWidth());
		assertEquals(30, shown.getHeight());
		assertTrue(Color.red(shown.getPixel(20, 15)) > 150 && Color.green(shown.getPixel(20, 15)) < 90);
	}

	@Test
	@GraphicsMode(GraphicsMode.Mode.NATIVE)
	public void shareSendsThePhotoToEachTarget() throws Exception {
		// The share copies are read from preferences named after app_name. No French Twitter copy
		// is set, and the email target uses the English Facebook copy.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit()
				.putString("SHARE_COPY_FACEBOOK_EN", "fb en").putString("SHARE_COPY_FACEBOOK_FR", "fb fr")
				.putString("SHARE_COPY_TWITTER_EN", "tw en").commit();
		ShowBabyFaceFragmentActivity activity = result();

		// No app resolves a Twitter share yet, so the target starts nothing and shows the
		// not-installed toast.
		assertNull(share(activity, R.id.dialog_share_twitter_btn));
		assertEquals(app.getString(R.string.check_twitter_installed_toast), ShadowToast.getTextOfLatestToast());
		install("com.google.android.gm", "com.google.android.gm.ComposeActivityGmail");
		install("com.twitter.android", "com.twitter.android.PostActivity");
		install("com.android.bluetooth", "com.android.bluetooth.opp.BluetoothOppLauncherActivity");

		Intent twitter = share(activity, R.id.dialog_share_twitter_btn);
		assertSendsPhoto(twitter, "com.twitter.android");
		assertEquals("tw en", twitter.getStringExtra(Intent.EXTRA_TEXT));
		Intent email = share(activity, R.id.dialog_share_email_btn);
		assertSendsPhoto(email, "com.google.android.gm");
		assertEquals("fb en", email.getStringExtra(Intent.EXTRA_TEXT));
		assertSendsPhoto(share(activity, R.id.dialog_share_bluetooth_btn), "com.android.bluetooth");
		Intent others = share(activity, R.id.dialog_share_others_btn);
		assertEquals(Intent.ACTION_CHOOSER, others.getAction());
		assertEquals(Intent.ACTION_SEND, ((Intent) others.getParcelableExtra(Intent.EXTRA_INTENT)).getAction());

		assertNull(share(activity, R.id.dialog_share_save_btn));
		assertTrue(saved.exists());
		assertFalse(ShadowDialog.getLatestDialog().isShowing());

		Locale locale = Locale.getDefault();
		// The French locale is set only around the Facebook click and is restored in finally so
		// other tests keep the default. The message box then showing "fb fr" shows the copy is
		// picked at click time.
		Locale.setDefault(Locale.FRANCE);
		try {
			assertNull(share(activity, R.id.dialog_share_fb_btn));
		} finally {
			Locale.setDefault(locale);
		}
		CustomFacebookShareDialog fb = (CustomFacebookShareDialog) ShadowDialog.getLatestDialog();
		assertEquals(app.getString(R.string.fb_share_header), ((TextView) fb.findViewById(R.id.dialog_title)).getText().toString());
		assertNotNull(((ImageView) fb.findViewById(R.id.dialog_fb_share_photo)).getDrawable());
		EditText message = (EditText) fb.findViewById(R.id.dialog_fb_share_text);
		assertEquals("fb fr", message.getText().toString());
		message.setText("my baby");
		fb.findViewById(R.id.dialog_fb_share_send_btn).performClick();
		// Request.executeAsync posts onCompleted to the main looper, so idling delivers the
		// response before the checks.
		shadowOf(Looper.getMainLooper()).idle();
		assertFalse(fb.isShowing());
		List<ShadowLog.LogItem> posts = ShadowLog.getLogsForTag("Facebook");
		// Sixty-four lowercase hex digits is the form of the id Request builds: a 32-byte SHA-256
		// digest over the pixels and the message, each byte printed with %02x.
		assertTrue(posts.get(posts.size() - 1).msg.matches("[0-9a-f]{64}"));

	}

	@Test
	public void saveCopiesThePhotoToTheSavedFolder() {
		assertFalse(saved.exists());
		click(result(), R.id.sbf_save_btn);
		assertTrue(saved.exists());
		assertEquals(app.getString(R.string.save_image_toast), ShadowToast.getTextOfLatestToast());
	}

	/** Leaves by button through the save dialog's yes or no; the menu intent it starts. */
	private Intent leave(int button, boolean fromCamera, int answer) {
		// IS_FROM_CAMERA in preferences decides whether retaking sets the camera tag or the
		// gallery tag.
		app.getSharedPreferences(app.getString(R.string.app_name), 0).edit()
				.putBoolean(EvianConstants.IS_FROM_CAMERA, fromCamera).commit();
		ShowBabyFaceFragmentActivity activity = result();
		CustomSavePhotoDialog dialog = (CustomSavePhotoDialog) click(activity, button);
		dialog.findViewById(answer).performClick();
		assertFalse(dialog.isShowing());
		assertTrue(activity.isFinishing());
		Intent menu = shadowOf(activity).getNextStartedActivity();
		assertEquals(MenuFragmentActivity.class.getName(), menu.getComponent().getClassName());
		// CLEAR_TOP removes activities above an existing menu instance instead of stacking a new
		// menu on top.
		assertTrue((menu.getFlags() & Intent.FLAG_ACTIVITY_CLEAR_TOP) != 0);
		return menu;
	}

	@Test
	public void retakeReopensCameraOrGalleryAndTheSaveDialogSavesOnlyOnYes() {
		// Trace: the camera button with fromCamera true and "no" sets the camera tag and writes no
		// copy. With fromCamera false and "yes" it sets the gallery tag and writes the copy.
		leave(R.id.sbf_camera_btn, true, R.id.dialog_save_no_btn);
		assertEquals(MenuFragmentActivity.RESTART_CAMERA_ACTIVITY_TAG, MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG);
		assertFalse(saved.exists());

		leave(R.id.sbf_camera_btn, false, R.id.dialog_save_yes_btn);
		assertEquals(MenuFragmentActivity.RESTART_GALLERY_ACTIVITY_TAG, MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG);
		assertTrue(saved.exists());

		// Reset because the previous leave set the tag; the home button must leave it at 0.
		MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = 0;
		leave(R.id.sbf_home_btn, true, R.id.dialog_save_no_btn);
		assertEquals(0, MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG);
	}

	@Test
	public void ratePromptShowsOnTheFourthLaunchsFirstResultOnly() {
		for (int launch = 1; launch <= 4; launch++) {
			Robolectric.buildActivity(SplashActivity.class).setup();
			shadowOf(Looper.getMainLooper()).idleFor(Duration.ofSeconds(3));
		}
		// Clears recorded dialogs, including any the splash launches showed, so the latest dialog
		// after result() is one the result screen opened.
		ShadowDialog.reset();
		result();
		Dialog first = ShadowDialog.getLatestDialog();
		assertTrue(first instanceof CustomAppRateDialog && first.isShowing());
		first.dismiss();
		// A second result screen shows no new dialog, so the latest is still the dismissed first
		// one.
		result();
		assertEquals(first, ShadowDialog.getLatestDialog());
	}
}
