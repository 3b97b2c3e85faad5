/*
 * Runs the home menu: four entries and a terms link appear one after another with a slide-up
 * animation and lead to the camera, gallery, tips, video and terms screens. The staggered entrance
 * is a message chain on mMainHandler started from onCreate, and it keeps the entries unclickable
 * until its last step. Each onResume clears three adjustment values in shared preferences. It then
 * reads the static RESTART_CAMERA_OR_GALLERY_TAG, which other screens set before bringing the menu
 * back, to reopen the camera or gallery once. Choosing the camera first shows a dialog whose
 * confirmed values are stored as the camera opens.
 */
package com.nordelio.android;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.LinearLayout;

import com.nordelio.android.listener.FirstScreenDialogListener;
import com.nordelio.android.utils.MyLog;
import com.nordelio.android.widget.ChaletParisNienteenSixtyTextView;
import com.nordelio.android.widget.CustomFirstScreenDialog;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class MenuFragmentActivity extends FragmentActivity implements
		View.OnClickListener {
	private final static String TAG = "MenuFragmentActivity";
	/**
	 * Drives the entrance animation; created in onCreate.
	 */
	private Handler mMainHandler;

	private LinearLayout mMenuCameraLayout;
	private LinearLayout mMenuGalleryLayout;
	private LinearLayout mMenuTipsLayout;
	private LinearLayout mMenuVideoLayout;
	private ChaletParisNienteenSixtyTextView mTermsConditionsTextView;

	/**
	 * Values for RESTART_CAMERA_OR_GALLERY_TAG; 0 means there is nothing to reopen.
	 */
	public static final int RESTART_CAMERA_ACTIVITY_TAG = 1;
	public static final int RESTART_GALLERY_ACTIVITY_TAG = 2;
	/**
	 * Process-wide flag shared with other activities; for example, InstructionFragmentActivity
	 * sets it to RESTART_CAMERA_ACTIVITY_TAG. ReopenCameraOrGalleryActivity acts on it once and
	 * sets it back to 0.
	 */
	public static int RESTART_CAMERA_OR_GALLERY_TAG = 0;

	/**
	 * Steps of the entrance chain in order; each handled step posts the next one.
	 */
	private static final int LAUNCH_MENU_ANIM_1 = 1;
	private static final int LAUNCH_MENU_ANIM_2 = 2;
	private static final int LAUNCH_MENU_ANIM_3 = 3;
	private static final int LAUNCH_MENU_ANIM_4 = 4;
	private static final int LAUNCH_MENU_ANIM_5 = 5;
	private static final int RELEASE_TOUCH = 6;

	/**
	 * Gap in milliseconds between entrance steps.
	 */
	protected int mDelayShortTime = 100;
	private ApplicationEx mApp;

	/**
	 * Sends the home view each time the menu becomes visible again, not only on first start;
	 * mGaTracker is set in onCreate, which runs before this.
	 */
	@Override
	public void onStart() {
		super.onStart();
		mGaTracker.sendView(getResources().getString(R.string.ga_views_home));
	}

	/**
	 * Callbacks of the dialog shown from the camera entry.
	 */
	FirstScreenDialogListener.DialogListener mFirstScreenDialogListener = new FirstScreenDialogListener.DialogListener() {
		@Override
		public void onConfirmAndLeave(int[] currentValues) {
			// Starting the activity only queues it, and each commit writes synchronously, so both
			// values are stored before CameraActivity runs. currentValues must hold at least two
			// entries: skin at index 0 and eye at index 1.
			openCamera();

			getApplicationPreferences()
					.edit()
					.putInt(EvianConstants.FIRSTSCREEN_SKIN_VALUE,
							currentValues[0]).commit();
			getApplicationPreferences()
					.edit()
					.putInt(EvianConstants.FIRSTSCREEN_EYE_VALUE,
							currentValues[1]).commit();
			mCustomFirstScreenDialog.dismiss();
		}

		// Errors and cancels only close the dialog and store nothing.
		@Override
		public void onError(DialogError error) {
			mCustomFirstScreenDialog.dismiss();
		}

		@Override
		public void onCancel() {
			mCustomFirstScreenDialog.dismiss();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_menu);
		mApp = (ApplicationEx) getApplication();
		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(
				getResources().getString(R.string.ga_trackingId));
		mMenuCameraLayout = (LinearLayout) findViewById(R.id.menu_camera_layout);
		mMenuGalleryLayout = (LinearLayout) findViewById(R.id.menu_gallery_layout);
		mMenuTipsLayout = (LinearLayout) findViewById(R.id.menu_tips_layout);
		mMenuVideoLayout = (LinearLayout) findViewById(R.id.menu_video_layout);
		mTermsConditionsTextView = (ChaletParisNienteenSixtyTextView) findViewById(R.id.menu_terms_conditions);
		mTermsConditionsTextView.setOnClickListener(this);

		mMenuCameraLayout.setOnClickListener(this);
		mMenuGalleryLayout.setOnClickListener(this);
		mMenuTipsLayout.setOnClickListener(this);
		mMenuVideoLayout.setOnClickListener(this);

		// All entries start hidden; the handler chain reveals them.
		mMenuCameraLayout.setVisibility(View.INVISIBLE);
		mMenuGalleryLayout.setVisibility(View.INVISIBLE);
		mMenuTipsLayout.setVisibility(View.INVISIBLE);
		mMenuVideoLayout.setVisibility(View.INVISIBLE);
		mTermsConditionsTextView.setVisibility(View.INVISIBLE);

		mMainHandler = new Handler() {
			// One field is reused by every step; setFillAfter keeps each view at the animation's
			// end position.
			Animation anim = null;

			@Override
			public void handleMessage(Message msg) {
				super.handleMessage(msg);
				switch (msg.what) {
				case LAUNCH_MENU_ANIM_1:
					mMenuCameraLayout.setVisibility(View.VISIBLE);
					mMenuGalleryLayout.setVisibility(View.INVISIBLE);
					mMenuTipsLayout.setVisibility(View.INVISIBLE);
					mMenuVideoLayout.setVisibility(View.INVISIBLE);
					mTermsConditionsTextView.setVisibility(View.INVISIBLE);
					// Entries ignore taps until RELEASE_TOUCH turns them back on; the terms link
					// is not part of this set and stays clickable.
					mMenuCameraLayout.setClickable(false);
					mMenuGalleryLayout.setClickable(false);
					mMenuTipsLayout.setClickable(false);
					mMenuVideoLayout.setClickable(false);
					anim = AnimationUtils.loadAnimation(
							MenuFragmentActivity.this,
							R.anim.translateup_from_parent_bottom);
					anim.setFillAfter(true);
					mMenuCameraLayout.startAnimation(anim);

					Message msg1 = new Message();
					msg1.what = LAUNCH_MENU_ANIM_2;
					mMainHandler.sendMessageDelayed(msg1, mDelayShortTime);
					break;
				case LAUNCH_MENU_ANIM_2:
					mMenuGalleryLayout.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(
							MenuFragmentActivity.this,
							R.anim.translateup_from_parent_bottom);
					anim.setFillAfter(true);
					mMenuGalleryLayout.startAnimation(anim);

					Message msg2 = new Message();
					msg2.what = LAUNCH_MENU_ANIM_3;
					mMainHandler.sendMessageDelayed(msg2, mDelayShortTime);
					break;
				case LAUNCH_MENU_ANIM_3:
					mMenuTipsLayout.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(
							MenuFragmentActivity.this,
							R.anim.translateup_from_parent_bottom);
					anim.setFillAfter(true);
					mMenuTipsLayout.startAnimation(anim);

					Message msg3 = new Message();
					msg3.what = LAUNCH_MENU_ANIM_4;
					mMainHandler.sendMessageDelayed(msg3, mDelayShortTime);
					break;
				case LAUNCH_MENU_ANIM_4:
					mMenuVideoLayout.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(
							MenuFragmentActivity.this,
							R.anim.translateup_from_parent_bottom);
					anim.setFillAfter(true);
					mMenuVideoLayout.startAnimation(anim);

					Message msg4 = new Message();
					msg4.what = LAUNCH_MENU_ANIM_5;
					// The terms link follows the video entry with no extra gap, and touch is
					// released right after.
					mMainHandler.sendMessageDelayed(msg4, 0);
					break;
				case LAUNCH_MENU_ANIM_5:
					mTermsConditionsTextView.setVisibility(View.VISIBLE);

					anim = AnimationUtils.loadAnimation(
							MenuFragmentActivity.this,
							R.anim.translateup_from_parent_bottom);
					anim.setFillAfter(true);
					mTermsConditionsTextView.startAnimation(anim);

					Message msg5 = new Message();
					msg5.what = RELEASE_TOUCH;
					mMainHandler.sendMessageDelayed(msg5, 0);
					break;
				case RELEASE_TOUCH:
					// Restores click handling once every step has run.
					mMenuCameraLayout.setClickable(true);
					mMenuGalleryLayout.setClickable(true);
					mMenuTipsLayout.setClickable(true);
					mMenuVideoLayout.setClickable(true);

					break;
				default:
					break;
				}
			}
		};

		Message msg0 = new Message();
		msg0.what = LAUNCH_MENU_ANIM_1;
		// The chain starts after 200 ms. With 100 ms gaps, the camera, gallery, tips and video
		// entries start at about 200, 300, 400 and 500 ms, with the terms link and the release
		// right after.
		mMainHandler.sendMessageDelayed(msg0, mDelayShortTime * 2);
	}

	@Override
	public void onResume() {
		super.onResume();
		// Facebook SDK call that reports the install for app_id; it runs on every resume.
		Settings.publishInstallAsync(this, getString(R.string.app_id));
		ReopenCameraOrGalleryActivity();
	}

	/**
	 * On every resume, zeroes the three adjustment values, then reopens the camera or gallery if
	 * another screen asked for it.
	 */
	private void ReopenCameraOrGalleryActivity() {
		getApplicationPreferences()
				.edit()
				.putInt(EvianConstants.ADJUSTMENT_HAIR_VALUE, 0)
				.commit();
		getApplicationPreferences()
				.edit()
				.putInt(EvianConstants.ADJUSTMENT_SKIN_VALUE, 0)
				.commit();
		getApplicationPreferences()
				.edit()
				.putInt(EvianConstants.ADJUSTMENT_EYE_VALUE, 0)
				.commit();

		// Read before the reset below; any value other than the two tags, including 0, opens
		// nothing.
		final int tag = RESTART_CAMERA_OR_GALLERY_TAG;
		MyLog.d(TAG, "tag:" + tag);
		switch (tag) {
		case RESTART_CAMERA_ACTIVITY_TAG:
			openCamera();
			break;
		case RESTART_GALLERY_ACTIVITY_TAG:
			openGalleryIntent();
			break;
		}
		// The reset makes each request reopen a screen only once.
		RESTART_CAMERA_OR_GALLERY_TAG = 0;
	}

	private Tracker mGaTracker;

	@Override
	public void onClick(View v) {
		switch (v.getId()) {
		case R.id.menu_camera_layout:
			MyLog.d(TAG, " " + v.getId());
			// Marks the first screen as gone before the dialog is shown; openCamera and
			// openGalleryIntent store the same value.
			getApplicationPreferences()
					.edit()
					.putInt(EvianConstants.FIRST_SCREEN_VISIBILITY,
							View.GONE)
					.commit();
			mApp.playSound(ApplicationEx.SOUND_MENU1);
			openFirstScreen();
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_home_camera));
			break;

		case R.id.menu_gallery_layout:
			getApplicationPreferences()
					.edit()
					.putInt(EvianConstants.FIRST_SCREEN_VISIBILITY,
							View.GONE)
					.commit();
			MyLog.d(TAG, " " + v.getId());
			mApp.playSound(ApplicationEx.SOUND_MENU2);
			openGalleryIntent();
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_home_gallery));
			break;

		case R.id.menu_tips_layout:
			MyLog.d(TAG, " " + v.getId());
			mApp.playSound(ApplicationEx.SOUND_MENU3);
			openInstructions();
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_tips_tricks));
			break;

		case R.id.menu_video_layout:
			MyLog.d(TAG, " " + v.getId());
			mApp.playSound(ApplicationEx.SOUND_MENU4);
			openVideoIntent();
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_home_tvc));
			break;

		case R.id.menu_terms_conditions:
			openTermsConditions();
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_home_legal));
			break;

		}
	}

	/**
	 * Kept so that the dialog callbacks can dismiss it; a new dialog replaces it on each camera
	 * tap.
	 */
	private CustomFirstScreenDialog mCustomFirstScreenDialog;

	private void openFirstScreen() {
		mCustomFirstScreenDialog = new CustomFirstScreenDialog(
				this, mFirstScreenDialogListener, false);
		mCustomFirstScreenDialog.show();
	}

	private void openCamera() {
		getApplicationPreferences()
				.edit()
				.putInt(EvianConstants.FIRST_SCREEN_VISIBILITY,
						View.GONE)
				.commit();
		Intent intent = new Intent();
		intent.setClass(MenuFragmentActivity.this, CameraActivity.class);
		startActivity(intent);
	}

	private void openGalleryIntent() {
		getApplicationPreferences()
				.edit()
				.putInt(EvianConstants.FIRST_SCREEN_VISIBILITY,
						View.GONE)
				.commit();
		Intent intent = new Intent(MenuFragmentActivity.this,
				CropviewFragmentActivity.class);
		// Tells the crop screen that its photo comes from the gallery.
		intent.putExtra(CropviewFragmentActivity.PHOTO_IS_GALLERAY, true);
		startActivity(intent);
	}

	private void openInstructions() {
		Intent intent = new Intent();
		intent.setClass(MenuFragmentActivity.this,
				InstructionFragmentActivity.class);
		startActivity(intent);
	}

	private void openVideoIntent() {
		Intent intent = new Intent();
		intent.setClass(MenuFragmentActivity.this, VideoFragmentActivity.class);
		startActivity(intent);
	}

	private void openTermsConditions() {
		Intent intent = new Intent();
		intent.setClass(MenuFragmentActivity.this,
				TermsConditionsFragmentActivity.class);
		startActivity(intent);
	}

	/**
	 * Every preference read and write in this class goes to this private file, named by the
	 * app_name string from com.example.nineoldandroidslib.R; each edit().commit() writes to it
	 * synchronously.
	 */
	private SharedPreferences getApplicationPreferences() {
		return getSharedPreferences(
				getString(com.example.nineoldandroidslib.R.string.app_name),
				Context.MODE_PRIVATE);
	}
}
