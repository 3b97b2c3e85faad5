/*
 * Runs a timed two-step splash, then hands off to the menu and instruction screens. A main-thread
 * Handler drives the steps: onCreate posts the first message, which swaps the two texts with
 * animations and posts the second, which asks AppRater whether to show a rating dialog. The dialog
 * listener either moves on at once, or after a rate click sets a preference flag that onResume
 * reads to move on when the user returns.
 */
package com.nordelio.android;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;

import com.nordelio.android.listener.AppRateDialogListener;
import com.nordelio.android.utils.AppRater;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.facebook.android.DialogError;
import com.nineoldandroids.animation.ObjectAnimator;

@SuppressLint("HandlerLeak")
public class SplashActivity extends Activity {

	private static final int Stop_Splash1 = 1;
	private static final int Stop_Splash2 = 2;

	private View mImageText1, mImageText2;

	protected boolean mActive = true;
	/**
	 * Base timing unit in milliseconds; every delay and animation duration below is a multiple of
	 * it.
	 */
	protected int mSplashTime = 200;

	/**
	 * Created during field initialisation on the main thread, so messages run there and may touch
	 * views. onDestroy clears any that are still pending.
	 */
	private Handler mMainHandler = new Handler() {

		@Override
		public void handleMessage(Message msg) {
			Message message = new Message();
			super.handleMessage(msg);
			switch (msg.what) {
			case Stop_Splash1:

				mImageText2.setVisibility(View.VISIBLE);
				// All four animations run together for 400 ms (200 * 2). The first text rises 30
				// px while turning 90 degrees away about the X axis, and the second drops in from
				// 50 px below while turning in from -90 degrees.
				ObjectAnimator slide1Out = ObjectAnimator.ofFloat(mImageText1,
						"translationY", 0, -30).setDuration(
						mSplashTime * 2);
				slide1Out.start();

				ObjectAnimator rotate1Out = ObjectAnimator.ofFloat(mImageText1,
						"rotationX", 0, 90).setDuration(
						mSplashTime * 2);
				rotate1Out.start();

				ObjectAnimator slide2in = ObjectAnimator.ofFloat(mImageText2,
						"translationY", 50, 0).setDuration(
						mSplashTime * 2);
				slide2in.start();

				ObjectAnimator rotate2In = ObjectAnimator.ofFloat(mImageText2,
						"rotationX", -90, 0).setDuration(
						mSplashTime * 2);
				rotate2In.start();

				message = new Message();
				message.what = Stop_Splash2;

				// This is 400 ms for the animations plus 1000 ms of hold, so the rating check
				// comes 1400 ms after this step.
				sendMessageDelayed(message, mSplashTime * 2 + mSplashTime * 1
						* 5);

				break;
			case Stop_Splash2:
				checkIfNeedToRateTheApp();
				break;
			}
		}
	};

	AppRateDialogListener.DialogListener mAppRateDialogListener = new AppRateDialogListener.DialogListener() {

		@Override
		public void onRateAndLeave() {
			// Does not finish here; the flag lets onResume move on once the user comes back from
			// rating.
			getApplicationPreferences().edit()
					.putBoolean(EvianConstants.RATE_HAS_BEEN_CLICKED, true).commit();
		}

		@Override
		public void onError(DialogError e) {
			checkIfIsFirstTimeLaunchApp();
			finish();
		}

		@Override
		public void onCancel() {
			checkIfIsFirstTimeLaunchApp();
			finish();
		}

		@Override
		public void onPeacefulLeave() {
			checkIfIsFirstTimeLaunchApp();
			finish();
		}
	};

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_splash);

		// Cleared on every launch so a flag left from an earlier run cannot make onResume skip the
		// splash.
		getApplicationPreferences().edit()
				.putBoolean(EvianConstants.RATE_HAS_BEEN_CLICKED, false).commit();

		mImageText1 = findViewById(R.id.splash_text1);
		mImageText2 = findViewById(R.id.splash_text2);
		mImageText2.setVisibility(View.INVISIBLE);

		Message message = new Message();
		message.what = Stop_Splash1;
		// The first step fires after 600 ms (200 * 3).
		mMainHandler.sendMessageDelayed(message, mSplashTime * 1 * 3);
	}

	private void checkIfNeedToRateTheApp() {

		AppRater.appLaunched(this, this, mAppRateDialogListener, true, false);
	}

	private void checkIfIsFirstTimeLaunchApp() {

		startActivity(new Intent(this, MenuFragmentActivity.class));
		overridePendingTransition(R.anim.activity_right_left_in,
				R.anim.activity_right_left_out);

		Intent intent = new Intent(SplashActivity.this,
				InstructionFragmentActivity.class);
		intent.putExtra(InstructionFragmentActivity.IS_ABOUT_TAG, true);
		// Read before it is set to false below, so the instruction screen sees true only on the
		// first run.
		intent.putExtra(
				InstructionFragmentActivity.IS_FIRST_LAUNCH_TAG,
				getApplicationPreferences().getBoolean(
						EvianConstants.IS_FIRST_TIME_LAUNCH_APP,
						true));

		startActivity(intent);

		getApplicationPreferences()
				.edit()
				.putBoolean(EvianConstants.IS_FIRST_TIME_LAUNCH_APP, false)
				.commit();
		// The download-cancel flag and the hair, skin and eye adjustment values are reset to their
		// defaults on every pass through here.
		getApplicationPreferences()
				.edit()
				.putBoolean(
						EvianConstants.IS_DOWNLOAD_CANCELED,
						false).commit();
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
	}

	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getString(R.string.app_id));

		// Reached on return from rating: move on and close the splash.
		if (getApplicationPreferences().getBoolean(EvianConstants.RATE_HAS_BEEN_CLICKED,
				false)) {
			checkIfIsFirstTimeLaunchApp();
			finish();
		}
	}

	@Override
	public void onDestroy() {
		super.onDestroy();
		mMainHandler.removeCallbacksAndMessages(null);
	}

	private SharedPreferences getApplicationPreferences() {
		return getSharedPreferences(
				getString(com.example.nineoldandroidslib.R.string.app_name),
				MODE_PRIVATE);
	}
}
