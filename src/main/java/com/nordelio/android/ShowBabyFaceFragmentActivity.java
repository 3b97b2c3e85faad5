/*
 * Displays the baby face read from EvianConstants.IMAGE_FILE_NAME and routes five buttons. Adjust
 * opens AdjustFragmentActivity, save copies the file to the gallery, and share opens a dialog
 * whose choice builds or sends an ACTION_SEND intent. Home and retake open a save dialog, and both
 * of its answers end in leave(). Each dialog is kept in a field so its listener, also a field, can
 * dismiss it and read its state. Share texts come from the app's shared preferences by kind and
 * device language. On create, AppRater is called with a listener whose callbacks do nothing, and
 * most presses are sent as analytics events.
 */
package com.nordelio.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.content.pm.ResolveInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageView;
import android.widget.Toast;

import com.nordelio.android.listener.AppRateDialogListener;
import com.nordelio.android.listener.SaveDialogListener;
import com.nordelio.android.listener.ShareDialogListener;
import com.nordelio.android.socialmedia.Const;
import com.nordelio.android.socialmedia.callback.FacebookRequestCallBack;
import com.nordelio.android.utils.AppRater;
import com.nordelio.android.utils.EvianConstants;
import com.nordelio.android.utils.ImageFileHandler;
import com.nordelio.android.widget.CustomFacebookShareDialog;
import com.nordelio.android.widget.CustomSavePhotoDialog;
import com.nordelio.android.widget.CustomSharePhotoDialog;
import com.zenvevan.android.R;
import com.facebook.Request;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.io.File;
import java.io.FileNotFoundException;
import java.util.Arrays;
import java.util.Locale;

/**
 * Result screen: shows the baby face saved as evian_babyface.jpg, and adjusts, saves and shares it.
 * Retake and home first ask whether to save.
 */
public class ShowBabyFaceFragmentActivity extends FragmentActivity implements View.OnClickListener {

	private Bitmap mBabyFaceBitmap;
	private CustomSharePhotoDialog mCustomSharePhotoDialog;
	private CustomSavePhotoDialog mCustomSavePhotoDialog;
	private CustomFacebookShareDialog mCustomFacebookShareDialog;
	private ApplicationEx mApp;
	private Tracker mGaTracker;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_babyface_new);
		mApp = (ApplicationEx) getApplication();
		// The tracker is looked up by the tracking id held in a string resource.
		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));

		try {
			// If the file is not found, the stack trace is printed, the field stays null and the
			// image view is given null.
			mBabyFaceBitmap = new ImageFileHandler().readImageFromSDcardFile(this, EvianConstants.IMAGE_FILE_NAME);
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		((ImageView) findViewById(R.id.result_babyface_image)).setImageBitmap(mBabyFaceBitmap);

		findViewById(R.id.sbf_home_btn).setOnClickListener(this);
		findViewById(R.id.sbf_camera_btn).setOnClickListener(this);
		findViewById(R.id.sbf_adjustment_btn).setOnClickListener(this);
		findViewById(R.id.sbf_sharing_btn).setOnClickListener(this);
		findViewById(R.id.sbf_save_btn).setOnClickListener(this);

		// AppRater decides whether to offer a rating dialog; its answers go to
		// mAppRateDialogListener, which ignores them.
		AppRater.appLaunched(this, this, mAppRateDialogListener, false, true);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Runs on every resume: the Facebook SDK reports the app install for the given app id in
		// the background.
		Settings.publishInstallAsync(this, getString(R.string.app_id));
	}

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.sbf_home_btn:
		case R.id.sbf_camera_btn:
			// Home and retake share this branch. isCamera picks the sound and the analytics label,
			// and it is the flag the save dialog keeps for leave().
			boolean isCamera = v.getId() == R.id.sbf_camera_btn;
			mApp.playSound(isCamera ? ApplicationEx.SOUND_CAMERA : ApplicationEx.SOUND_BUTTON_HOME);
			mCustomSavePhotoDialog = new CustomSavePhotoDialog(this, mSaveDialogListener);
			// Stored on the dialog because the click has returned by the time onSaveAndLeave or
			// onCancel reads it back with getIsCameraButton.
			mCustomSavePhotoDialog.setIsCameraButton(isCamera);
			mCustomSavePhotoDialog.show();
			mGaTracker.sendEvent("ui_action", "button_press", getResources().getString(
					isCamera ? R.string.ga_events_result_retry_btn : R.string.ga_events_result_home_btn), null);
			break;
		case R.id.sbf_adjustment_btn:
			mApp.playSound(ApplicationEx.SOUND_BUTTON_VALIDATE);
			startActivity(new Intent(this, AdjustFragmentActivity.class));
			mGaTracker.sendEvent("ui_action", "button_press", getResources().getString(R.string.ga_events_result_adjustment_btn), null);
			break;
		case R.id.sbf_sharing_btn:
			mApp.playSound(ApplicationEx.SOUND_BUTTON_VALIDATE);
			mCustomSharePhotoDialog = new CustomSharePhotoDialog(this, mShareDialogListener);
			mCustomSharePhotoDialog.show();
			mGaTracker.sendEvent("ui_action", "button_press", getResources().getString(R.string.ga_events_result_share_btn), null);
			break;
		case R.id.sbf_save_btn:
			mApp.playSound(ApplicationEx.SOUND_BUTTON_VALIDATE);
			savePhoto();
			break;
		}
	}

	private void savePhoto() {
		// Used by the save button, the save-and-leave answer and the share dialog's save choice;
		// each of them shows the same toast.
		ImageFileHandler.savePhotoFileToGalleryByFile(this, EvianConstants.IMAGE_FILE_NAME);
		Toast.makeText(this, R.string.save_image_toast, Toast.LENGTH_SHORT).show();
	}

	/**
	 * Back to the menu. From the camera button the menu reopens the camera or the gallery, as the
	 * photo came (IS_FROM_CAMERA, stored by the crop screen).
	 */
	private void leave(boolean isCameraButton) {
		// Only retake sets the static tag; home leaves it as it was. IS_FROM_CAMERA defaults to
		// false, so with no stored flag the gallery is chosen.
		if (isCameraButton)
			MenuFragmentActivity.RESTART_CAMERA_OR_GALLERY_TAG = getApplicationPreferences().getBoolean(EvianConstants.IS_FROM_CAMERA, false)
					? MenuFragmentActivity.RESTART_CAMERA_ACTIVITY_TAG : MenuFragmentActivity.RESTART_GALLERY_ACTIVITY_TAG;
		Intent intent = new Intent(this, MenuFragmentActivity.class);
		// With CLEAR_TOP, an existing MenuFragmentActivity in the task has the screens above it
		// closed and comes to the front; finish() also closes this one.
		intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK | Intent.FLAG_ACTIVITY_CLEAR_TOP);
		startActivity(intent);
		finish();
	}

	/**
	 * Yes saves and then leaves, no leaves without saving, and an error only dismisses the dialog
	 * and stays on this screen.
	 */
	SaveDialogListener.DialogListener mSaveDialogListener = new SaveDialogListener.DialogListener() {
		@Override
		public void onSaveAndLeave() {
			mApp.playSound(ApplicationEx.SOUND_BUTTON_YES);
			savePhoto();
			mCustomSavePhotoDialog.dismiss();
			// The dismissed dialog is still read here, to learn which button opened it.
			leave(mCustomSavePhotoDialog.getIsCameraButton());
		}

		@Override
		public void onError(DialogError e) {
			mCustomSavePhotoDialog.dismiss();
		}

		@Override
		public void onCancel() {
			mApp.playSound(ApplicationEx.SOUND_BUTTON_NO);
			mCustomSavePhotoDialog.dismiss();
			leave(mCustomSavePhotoDialog.getIsCameraButton());
		}
	};

	/**
	 * Share targets as CustomSharePhotoDialog numbers them: 0 Facebook, 1 Twitter, 2 e-mail,
	 * 3 save, 4 Bluetooth, 5 others.
	 */
	ShareDialogListener.DialogListener mShareDialogListener = new ShareDialogListener.DialogListener() {
		@Override
		public void onShare(int shareType) {
			mCustomSharePhotoDialog.dismiss();
			// Built for every type, though the Facebook and save choices do not use it.
			Intent intent = newPhotoShareIntent();
			switch (shareType) {
			case ShareDialogListener.SHARE_TYPE_FB:
				mCustomFacebookShareDialog = new CustomFacebookShareDialog(ShowBabyFaceFragmentActivity.this,
						mFacebookShareDialogListener, getString(R.string.fb_share_header), getShareCopy("FACEBOOK"));
				mCustomFacebookShareDialog.show();
				sendShareEvent(R.string.ga_events_share_fb_btn);
				break;
			case ShareDialogListener.SHARE_TYPE_TWITTER:
				intent.putExtra(Intent.EXTRA_TEXT, getShareCopy("TWITTER"));
				// Twitter is looked for by name among apps that take the intent; if none is found,
				// a toast asks to check it is installed. The event is sent either way.
				if (setTargetApp(intent, Const.SHARE_APP_TWITTER_NAME))
					startActivity(intent);
				else
					Toast.makeText(ShowBabyFaceFragmentActivity.this, R.string.check_twitter_installed_toast, Toast.LENGTH_SHORT).show();
				sendShareEvent(R.string.ga_events_share_twitter_btn);
				break;
			case ShareDialogListener.SHARE_TYPE_EMAIL:
				// E-mail uses the FACEBOOK copy as its text. Gmail is targeted directly when
				// found; otherwise the type becomes message/rfc822 and the chooser offers mail
				// apps.
				intent.putExtra(Intent.EXTRA_TEXT, getShareCopy("FACEBOOK"));
				if (!setTargetApp(intent, Const.SHARE_APP_GMAIL_NAME)) {
					intent.setType("message/rfc822");
					intent = Intent.createChooser(intent, getString(R.string.Share_content));
				}
				startActivity(intent);
				sendShareEvent(R.string.ga_events_share_email_btn);
				break;
			case ShareDialogListener.SHARE_TYPE_SAVE:
				savePhoto();
				sendShareEvent(R.string.ga_events_share_save_btn);
				break;
			case ShareDialogListener.SHARE_BLUE_TOOTH:
				// Starts only when a matching Bluetooth app takes the intent; otherwise nothing
				// happens and no event is sent.
				if (setTargetApp(intent, Const.SHARE_APP_BLUETOOTH_NAME))
					startActivity(intent);
				break;
			case ShareDialogListener.SHARE_TYPE_OTHERS:
				// The system chooser lists every app that takes an image/jpeg ACTION_SEND.
				startActivity(Intent.createChooser(intent, getString(R.string.Share_content)));
				break;
			}
		}

		@Override
		public void onError(DialogError e) {
			mCustomSharePhotoDialog.dismiss();
		}

		@Override
		public void onCancel() {
			mCustomSharePhotoDialog.dismiss();
		}
	};

	/**
	 * The Facebook dialog's send (reported as onShare) posts the photo with the edited message.
	 */
	ShareDialogListener.DialogListener mFacebookShareDialogListener = new ShareDialogListener.DialogListener() {
		@Override
		public void onShare(int shareType) {
			// Uploads mBabyFaceBitmap with the text from the dialog's edit view added as the
			// message parameter. executeAsync returns at once and the dialog is dismissed without
			// waiting for FacebookRequestCallBack.
			Request request = Request.newUploadPhotoRequest(mBabyFaceBitmap, new FacebookRequestCallBack(ShowBabyFaceFragmentActivity.this));
			Bundle params = request.getParameters();
			params.putString("message", mCustomFacebookShareDialog.getMessageTextFromEditView());
			request.setParameters(params);
			request.executeAsync();
			mCustomFacebookShareDialog.dismiss();
		}

		@Override
		public void onError(DialogError e) {
			mCustomFacebookShareDialog.dismiss();
		}

		@Override
		public void onCancel() {
			mCustomFacebookShareDialog.dismiss();
		}
	};

	AppRateDialogListener.DialogListener mAppRateDialogListener = new AppRateDialogListener.DialogListener() {
		@Override
		public void onPeacefulLeave() {
		}

		@Override
		public void onRateAndLeave() {
		}

		@Override
		public void onError(DialogError e) {
		}

		@Override
		public void onCancel() {
		}
	};

	private void sendShareEvent(int label) {
		// Shared by the share choices: the same category and action, with the label from a string
		// resource.
		mGaTracker.sendEvent("ui_action", "button_press", getResources().getString(label), null);
	}

	/**
	 * ACTION_SEND of the saved photo file.
	 */
	private Intent newPhotoShareIntent() {
		// EXTRA_STREAM is a file Uri of the path that ImageFileHandler resolves. If that lookup
		// throws FileNotFoundException, the intent is returned without a stream.
		Intent intent = new Intent(Intent.ACTION_SEND);
		intent.setType("image/jpeg");
		try {
			intent.putExtra(Intent.EXTRA_STREAM, Uri.fromFile(new File(
					new ImageFileHandler().readImagePathFromSDcardFile(this, EvianConstants.IMAGE_FILE_NAME))));
		} catch (FileNotFoundException e) {
			e.printStackTrace();
		}
		return intent;
	}

	/**
	 * Points the intent at the first installed app that takes it and whose package or activity name
	 * holds appName (Gmail's package is com.google.android.gm); false when there is none.
	 */
	private boolean setTargetApp(Intent intent, String appName) {
		// The package name and activity name are joined and lower-cased before the test, so
		// appName matches only in lower case, for example "gm" inside "com.google.android.gm/…".
		// The first candidate in the package manager's order wins.
		for (ResolveInfo info : getPackageManager().queryIntentActivities(intent, 0)) {
			if ((info.activityInfo.packageName + "/" + info.activityInfo.name).toLowerCase(Locale.US).contains(appName)) {
				intent.setClassName(info.activityInfo.packageName, info.activityInfo.name);
				return true;
			}
		}
		return false;
	}

	/**
	 * The share copy stored by UploadImageAsynkTask for the device's language: EN, FR, AR, DE or RU
	 * (EN for any other). kind is FACEBOOK or TWITTER.
	 */
	private String getShareCopy(String kind) {
		// Locale.US keeps upper-casing independent of the device locale. For example, "fr" becomes
		// "FR" and is kept, "es" falls back to "EN", and the key read is then
		// "SHARE_COPY_TWITTER_EN". A missing key gives "".
		String language = Locale.getDefault().getLanguage().toUpperCase(Locale.US);
		if (!Arrays.asList("FR", "AR", "DE", "RU").contains(language))
			language = "EN";
		return getApplicationPreferences().getString("SHARE_COPY_" + kind + "_" + language, "");
	}

	private SharedPreferences getApplicationPreferences() {
		// The same preferences file as CameraActivity's, named by the app_name string of
		// com.example.nineoldandroidslib.R.
		return getSharedPreferences(getString(com.example.nineoldandroidslib.R.string.app_name), MODE_PRIVATE);
	}
}
