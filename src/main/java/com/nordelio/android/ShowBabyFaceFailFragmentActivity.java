/*
 * Shows an error screen after a failed baby-face attempt. It picks one of four error types and
 * fills an image, a header and a body from EnumUtils tables indexed by that type. onCreate wires
 * the home and question buttons, then settles the type: a missing network connection overrides the
 * type passed in the intent. After the views are filled, playErrorSound plays the matching sound
 * and logs an analytics view.
 */
package com.nordelio.android;

import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewTreeObserver;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.widget.ChaletParisNienteenSixtyTextView;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

public class ShowBabyFaceFailFragmentActivity extends FragmentActivity {

	/**
	 * Intent extra key carrying one of the ERROR_ constants below. Each value is also an index
	 * into the EnumUtils image and header/content tables, so a new type needs an entry at that
	 * index in both.
	 */
	public static final String ERROR_TYPE_TAG = "ERROR_TYPE_TAG";

	public static final int ERROR_TYPE_OTHERS = 0;
	public static final int ERROR_TYPE_RESULT = 1;
	public static final int ERROR_TYPE_NETWORK = 2;
	public static final int ERROR_FULL_QUEUE = 3;

	private ChaletParisNienteenSixtyTextView mErrorHeaderTxt;
	private ChaletParisNienteenSixtyTextView mErrorContentTxt;
	private ImageView mErrorImageView;

	/**
	 * Stays ERROR_TYPE_OTHERS when the intent carries no type.
	 */
	private int mCurrentErrorType = ERROR_TYPE_OTHERS;
	private Tracker mGaTracker;

	private ApplicationEx mApp;

	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_show_babyface_failed);

		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(
				getResources().getString(R.string.ga_trackingId));

		ImageButton homeBtn = (ImageButton) findViewById(R.id.sbf_failed_home_btn);
		homeBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// mApp is only assigned further down in onCreate, but this runs at click time,
				// after onCreate has finished.
				mApp.playSound(ApplicationEx.SOUND_BUTTON_HOME);

				Intent home = new Intent(ShowBabyFaceFailFragmentActivity.this,
						MenuFragmentActivity.class);
				// CLEAR_TOP removes any activities above an existing menu in the task, and
				// finish() drops this screen as well, so back does not return to the error.
				home.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK
						| Intent.FLAG_ACTIVITY_CLEAR_TOP);
				startActivity(home);
				finish();
			}
		});

		ImageButton mQuestionImageView = (ImageButton) findViewById(R.id.sbf_failed_question_btn);
		mQuestionImageView.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Intent instruction = new Intent(
						ShowBabyFaceFailFragmentActivity.this,
						InstructionFragmentActivity.class);
				instruction.putExtra(InstructionFragmentActivity.IS_FROM_CAMEARACTIVITY_TAG, false);
				startActivity(instruction);
				finish();
			}
		});

		mApp = (ApplicationEx) getApplication();

		// Connectivity is checked first, so a missing connection always shows the network error,
		// whatever type the caller sent.
		if (mApp.HaveNetworkConnection()) {
			mCurrentErrorType = getIntent().getIntExtra(ERROR_TYPE_TAG,
					ERROR_TYPE_OTHERS);
		} else {
			mCurrentErrorType = ERROR_TYPE_NETWORK;
		}

		// The help button is only made visible for result errors; other types keep whatever
		// visibility the layout gives it.
		if (mCurrentErrorType == ERROR_TYPE_RESULT) {
			mQuestionImageView.setVisibility(View.VISIBLE);
		}

		mErrorImageView = (ImageView) findViewById(R.id.error_image);
		mErrorHeaderTxt = (ChaletParisNienteenSixtyTextView) findViewById(R.id.error_header);
		mErrorContentTxt = (ChaletParisNienteenSixtyTextView) findViewById(R.id.error_content);
		// One-shot listener that gives the body text the image's width once layout has run. It
		// removes itself because requestLayout triggers another layout pass that would fire it
		// again.
		mErrorContentTxt.getViewTreeObserver().addOnGlobalLayoutListener(
				new ViewTreeObserver.OnGlobalLayoutListener() {
					@Override
					public void onGlobalLayout() {
						LinearLayout.LayoutParams bottomParams = (LinearLayout.LayoutParams) mErrorContentTxt
								.getLayoutParams();
						bottomParams.width = mErrorImageView.getWidth();
						mErrorContentTxt.requestLayout();
						mErrorContentTxt.getViewTreeObserver()
								.removeGlobalOnLayoutListener(this);
					}
				});
		mErrorImageView.setImageDrawable(getResources().getDrawable(
				EnumUtils.ERROR_MSG_IMAGES[mCurrentErrorType]));

		mErrorHeaderTxt.setText(getResources().getString(
				EnumUtils.ERROR_MSG_HEADER_CONTENT[mCurrentErrorType][0]));
		mErrorContentTxt.setText(getResources().getString(
				EnumUtils.ERROR_MSG_HEADER_CONTENT[mCurrentErrorType][1]));
		playErrorSound();

	}

	private void playErrorSound() {
		switch (mCurrentErrorType) {
		// Generic and full-queue errors share the same sound and the server-error analytics view.
		case ERROR_TYPE_OTHERS:
		case ERROR_FULL_QUEUE:
			mApp.playSound(ApplicationEx.SOUND_ERROR_EUH);
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_server_error));
			break;
		case ERROR_TYPE_RESULT:
			mApp.playSound(ApplicationEx.SOUND_ERROR_OUPS_BABY);
			mGaTracker.sendView(getResources().getString(
					R.string.ga_views_image_error));
			break;
		// Network errors only play the sound and send no analytics view.
		case ERROR_TYPE_NETWORK:
			mApp.playSound(ApplicationEx.SOUND_ERROR_NOCONNECTION);
			break;

		default:
			break;
		}

	}

	@Override
	public void onResume() {
		super.onResume();
		Settings.publishInstallAsync(this, getString(R.string.app_id));
	}

	private SharedPreferences getApplicationPreferences() {
		return getSharedPreferences(
				getString(com.example.nineoldandroidslib.R.string.app_name),
				MODE_PRIVATE);
	}

}
