/*
 * Runs a full-screen first-run dialog where the user picks one of six skin buttons and one of two
 * eye buttons, then confirms or cancels through the FirstScreenDialogListener. onCreate inflates a
 * portrait or landscape layout and routes all eight choice buttons to mGroupOnClickListener. That
 * listener updates the two selection ints, borders the chosen button, and dims or restores the
 * buttons the choice rules out. After each click it calls showConfirmButton. Confirming hands both
 * choices to the listener and stores a visibility flag in shared preferences. onWindowFocusChanged
 * reads that flag back to show or hide the blank view.
 */
package com.nordelio.android.widget;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup.LayoutParams;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.nordelio.android.listener.FirstScreenDialogListener;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nineoldandroids.animation.ObjectAnimator;

public class CustomFirstScreenDialog extends Dialog {

	private View mBlank;
	private ImageView mLogo;

	private LinearLayout mSkinLayout;
	private LinearLayout mEyeLayout;

	private CustomGroupImageButton mSkinBtn1, mSkinBtn2, mSkinBtn3, mSkinBtn4, mSkinBtn5, mSkinBtn6;
	private CustomGroupImageButton mEyesBtn1, mEyesBtn2;
	private ImageButton mCancelBtn;
	private ImageButton mConfirmBtn;

	private FirstScreenDialogListener.DialogListener mDialogListener = null;
	/**
	 * Eye choice: 0 means none, 1 and 2 match first_eye_1 and first_eye_2. It is the second
	 * element of the array passed to onConfirmAndLeave.
	 */
	private int mCurrentEyeSelection = 0;
	/**
	 * Skin choice: 0 means none, 1 to 6 match first_skin_1 to first_skin_6. It is the first
	 * element of the confirm array.
	 */
	private int mCurrentSkinSelection = 0;
	/**
	 * Fixed at construction; it selects the layout, the initial rotation of the images, and
	 * whether showEyeLayout slides along X or Y.
	 */
	private boolean mIsLandscape = false;

	private Context mContext;
	private Tracker mGaTracker;

	public CustomFirstScreenDialog(Context context, FirstScreenDialogListener.DialogListener l, boolean isLandscape) {
		super(context, R.style.full_screen_dialog);
		mDialogListener = l;
		mIsLandscape = isLandscape;
		mContext = context;
		// The view hit is sent here rather than on show, so each new dialog instance records
		// exactly one view.
		mGaTracker = GoogleAnalytics.getInstance(mContext).getTracker(
				mContext.getResources().getString(R.string.ga_trackingId));
		mGaTracker.sendView(mContext.getResources().getString(R.string.ga_views_first_screen));
		setOnCancelListener(new OnCancelListener() {

			@Override
			public void onCancel(DialogInterface dialog) {

			}
		});
	}

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		if (mIsLandscape) {
			setContentView(R.layout.dialog_first_screen_layout_landscape);
		} else {
			setContentView(R.layout.dialog_first_screen_layout);
		}
		// Stretches the dialog window to the full screen size; setContentView must run first so
		// the window holds the chosen layout.
		getWindow().setLayout(LayoutParams.MATCH_PARENT,
				LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.dialog_animation_fade);

		mBlank = findViewById(R.id.first_screen_blank);
		mLogo = (ImageView) findViewById(R.id.firstscreen_logo);

		mSkinLayout = (LinearLayout) findViewById(R.id.first_screen_skin_layout);
		mEyeLayout = (LinearLayout) findViewById(R.id.first_screen_eye_layout);

		mSkinBtn1 = (CustomGroupImageButton) findViewById(R.id.first_skin_1);
		mSkinBtn2 = (CustomGroupImageButton) findViewById(R.id.first_skin_2);
		mSkinBtn3 = (CustomGroupImageButton) findViewById(R.id.first_skin_3);
		mSkinBtn4 = (CustomGroupImageButton) findViewById(R.id.first_skin_4);
		mSkinBtn5 = (CustomGroupImageButton) findViewById(R.id.first_skin_5);
		mSkinBtn6 = (CustomGroupImageButton) findViewById(R.id.first_skin_6);
		mSkinBtn1.setOnClickListener(mGroupOnClickListener);
		mSkinBtn2.setOnClickListener(mGroupOnClickListener);
		mSkinBtn3.setOnClickListener(mGroupOnClickListener);
		mSkinBtn4.setOnClickListener(mGroupOnClickListener);
		mSkinBtn5.setOnClickListener(mGroupOnClickListener);
		mSkinBtn6.setOnClickListener(mGroupOnClickListener);

		mEyesBtn1 = (CustomGroupImageButton) findViewById(R.id.first_eye_1);
		mEyesBtn2 = (CustomGroupImageButton) findViewById(R.id.first_eye_2);
		mEyesBtn1.setOnClickListener(mGroupOnClickListener);
		mEyesBtn2.setOnClickListener(mGroupOnClickListener);

		if (mIsLandscape) {
			// Turns the logo and all eight choice buttons a quarter turn counterclockwise; a
			// duration of 0 applies the end value immediately instead of animating.
			ObjectAnimator.ofFloat(mLogo, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn1, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn2, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn3, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn4, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn5, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mSkinBtn6, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mEyesBtn1, "rotation", 0, -90).setDuration(0).start();
			ObjectAnimator.ofFloat(mEyesBtn2, "rotation", 0, -90).setDuration(0).start();
		}

		mCancelBtn = (ImageButton) findViewById(R.id.firstScreen_backward_button);
		mCancelBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// The listener passed to the constructor must be non-null, because both buttons
				// call it without a check.
				mDialogListener.onCancel();
			}
		});

		mConfirmBtn = (ImageButton) findViewById(R.id.firstScreen_forward_button);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {

			@Override
			public void onClick(View v) {
				// Array order is skin then eye, so skin 3 with eye 2 sends {3, 2};
				// showConfirmButton hides this button unless both values are nonzero.
				mDialogListener.onConfirmAndLeave(new int[] { mCurrentSkinSelection, mCurrentEyeSelection });
				mBlank.setVisibility(View.VISIBLE);
				// The stored VISIBLE flag is read back in onWindowFocusChanged, so the blank view
				// stays shown when the window regains focus later; commit writes it synchronously.
				getApplicationPreferences().edit().putInt(EvianConstants.FIRST_SCREEN_VISIBILITY, View.VISIBLE).commit();
			}
		});

	}

	public void setBlankVisibility(int visibility) {
		mBlank.setVisibility(visibility);
	}

	/**
	 * The entrance animation runs only while the eye layout is not yet visible, so only the first
	 * skin pick animates and later calls do nothing. The skin layout slides 100 px back into place
	 * and the eye layout fades in from alpha 0, grows from 0.6 scale and slides 100 px, all over
	 * 500 ms.
	 */
	public void showEyeLayout() {
		if (mEyeLayout.getVisibility() != View.VISIBLE) {
			if (mIsLandscape) {
				ObjectAnimator.ofFloat(mSkinLayout, "translationX", 100, 0).setDuration(500).start();
			} else {
				ObjectAnimator.ofFloat(mSkinLayout, "translationY", 100, 0).setDuration(500).start();
			}
			mEyeLayout.setVisibility(View.VISIBLE);
			ObjectAnimator.ofFloat(mEyeLayout, "alpha", 0, 1).setDuration(500).start();
			ObjectAnimator.ofFloat(mEyeLayout, "scaleX", 0.6f, 1).setDuration(500).start();
			ObjectAnimator.ofFloat(mEyeLayout, "scaleY", 0.6f, 1).setDuration(500).start();
			if (mIsLandscape) {
				ObjectAnimator.ofFloat(mEyeLayout, "translationX", 100, 0).setDuration(500).start();
			} else {
				ObjectAnimator.ofFloat(mEyeLayout, "translationY", 100, 0).setDuration(500).start();
			}
		}
	}

	public void showConfirmButton() {
		// Called at the end of every click, so the button tracks both selections: for example skin
		// 2 with eye 0 hides it, and skin 2 with eye 1 shows it.
		if (mCurrentEyeSelection != 0 && mCurrentSkinSelection != 0)
			mConfirmBtn.setVisibility(View.VISIBLE);
		else
			mConfirmBtn.setVisibility(View.GONE);
	}

	/**
	 * Dims eye 2 and always ends with the eye selection set to 1 and eye 1 bordered. If eye 2 was
	 * enabled, dimming it also resets its background and removes its border. Trace: eye 2 chosen,
	 * then skin 4 clicked, gives eye selection 1 with only eye 1 bordered.
	 */
	public void dimDownAsianEye() {
		mEyesBtn2.setImageButtonClickableAndUpdateVisibility(false);
		if (mCurrentEyeSelection == 2)
			mCurrentEyeSelection = 0;
		mCurrentEyeSelection = 1;
		mEyesBtn1.setImageButtonClickableAndUpdateVisibility(true);
		mEyesBtn1.setBackgroundResource(R.drawable.red_border);
	}

	public void showAsianEye() {
		mEyesBtn2.setImageButtonClickableAndUpdateVisibility(true);
	}

	/**
	 * Dims skins 1, 4, 5 and 6 and clears the skin choice if it pointed at one of them. For
	 * example, skin 5 chosen and then eye 2 clicked sets the skin to 0, so the confirm button
	 * hides.
	 */
	public void dimDownSkinDarkAndSkinA() {
		mSkinBtn1.setImageButtonClickableAndUpdateVisibility(false);
		mSkinBtn4.setImageButtonClickableAndUpdateVisibility(false);
		mSkinBtn5.setImageButtonClickableAndUpdateVisibility(false);
		mSkinBtn6.setImageButtonClickableAndUpdateVisibility(false);
		if ((mCurrentSkinSelection >= 4 && mCurrentSkinSelection <= 6) || mCurrentSkinSelection == 1) {
			mCurrentSkinSelection = 0;
		}
	}

	public void showSkinDarkAndSkinA() {
		mSkinBtn1.setImageButtonClickableAndUpdateVisibility(true);
		mSkinBtn4.setImageButtonClickableAndUpdateVisibility(true);
		mSkinBtn5.setImageButtonClickableAndUpdateVisibility(true);
		mSkinBtn6.setImageButtonClickableAndUpdateVisibility(true);
	}

	/**
	 * Shared by all eight choice buttons and dispatched on view id. Each case either toggles its
	 * own choice off or selects it and resets the other buttons in its group.
	 */
	View.OnClickListener mGroupOnClickListener = new View.OnClickListener() {
		@Override
		public void onClick(View v) {
			switch (v.getId()) {
			case R.id.first_eye_1:
				// A second click on the selected button clears the choice. The break only leaves
				// the switch, so showConfirmButton still runs afterwards.
				if (mCurrentEyeSelection == 1) {
					mCurrentEyeSelection = 0;
					mEyesBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
					break; // toggle selection
				}

				mCurrentEyeSelection = 1;
				// Eye 1 allows every skin, so any skins dimmed by an earlier eye 2 pick are
				// restored.
				showSkinDarkAndSkinA();
				mEyesBtn1.setBackgroundResource(R.drawable.red_border);
				mEyesBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_eye_2:
				if (mCurrentEyeSelection == 2) {
					mCurrentEyeSelection = 0;
					mEyesBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
					showSkinDarkAndSkinA();
					break; // toggle selection
				}
				mCurrentEyeSelection = 2;
				// Eye 2 rules out skins 1, 4, 5 and 6, so those are dimmed and any matching skin
				// choice is dropped.
				dimDownSkinDarkAndSkinA();
				showAsianEye();
				mEyesBtn2.setBackgroundResource(R.drawable.red_border);
				mEyesBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_1:
				if (mCurrentSkinSelection == 1) {
					mCurrentSkinSelection = 0;
					mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
					showAsianEye();
					break; // toggle selection
				}
				showEyeLayout();
				// Skins 1, 4, 5 and 6 rule out eye 2, so eye 2 is dimmed and eye 1 is selected
				// automatically.
				dimDownAsianEye();
				mCurrentSkinSelection = 1;
				// Restores the four skins that an eye 2 pick dims, since eye 2 can no longer be
				// selected.
				showSkinDarkAndSkinA();
				mSkinBtn1.setBackgroundResource(R.drawable.red_border);
				mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_2:
				if (mCurrentSkinSelection == 2) {
					mCurrentSkinSelection = 0;
					mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
					showAsianEye();
					break; // toggle selection
				}
				showEyeLayout();
				// Skins 2 and 3 allow both eyes, so eye 2 is enabled again if an earlier skin pick
				// had dimmed it.
				showAsianEye();
				mCurrentSkinSelection = 2;
				mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn2.setBackgroundResource(R.drawable.red_border);
				mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_3:
				if (mCurrentSkinSelection == 3) {
					mCurrentSkinSelection = 0;
					mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
					break; // toggle selection
				}
				showEyeLayout();
				showAsianEye();
				mCurrentSkinSelection = 3;
				mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn3.setBackgroundResource(R.drawable.red_border);
				mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_4:
				if (mCurrentSkinSelection == 4) {
					mCurrentSkinSelection = 0;
					mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
					showAsianEye();
					break; // toggle selection
				}
				showEyeLayout();
				mCurrentSkinSelection = 4;
				dimDownAsianEye();
				showSkinDarkAndSkinA();
				mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn4.setBackgroundResource(R.drawable.red_border);
				mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_5:
				if (mCurrentSkinSelection == 5) {
					mCurrentSkinSelection = 0;
					mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
					showAsianEye();
					break; // toggle selection
				}
				showEyeLayout();
				mCurrentSkinSelection = 5;
				dimDownAsianEye();
				showSkinDarkAndSkinA();
				mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn5.setBackgroundResource(R.drawable.red_border);
				mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
				break;
			case R.id.first_skin_6:
				if (mCurrentSkinSelection == 6) {
					mCurrentSkinSelection = 0;
					mSkinBtn6.setBackgroundResource(R.drawable.adjust_color_selector);
					showAsianEye();
					break; // toggle selection
				}
				showEyeLayout();
				mCurrentSkinSelection = 6;
				dimDownAsianEye();
				showSkinDarkAndSkinA();
				mSkinBtn1.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn2.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn3.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn4.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn5.setBackgroundResource(R.drawable.adjust_color_selector);
				mSkinBtn6.setBackgroundResource(R.drawable.red_border);
				break;
			default:
				break;
			}
			// Runs after every branch, including the deselect breaks, so confirm visibility always
			// matches the current pair.
			showConfirmButton();

		}
	};
	
	@Override
	public void onAttachedToWindow() {
		super.onAttachedToWindow();
		Log.d("TAG", "New Window ATTACHED");
	}
	
	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
		super.onWindowFocusChanged(hasFocus);
		// Defaults to GONE until a confirm has stored VISIBLE, so the blank view stays hidden on
		// every focus change before the first confirm.
		setBlankVisibility(getApplicationPreferences().getInt(EvianConstants.FIRST_SCREEN_VISIBILITY, View.GONE));
		Log.d("TAG", "New onWindowFocusChanged");
	}
	
	private SharedPreferences getApplicationPreferences(){
		// Uses a private preferences file named by an app_name string resource; the write in the
		// confirm handler and the read in onWindowFocusChanged go through this same method, so
		// both use the same file.
		return mContext.getSharedPreferences(mContext.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}
}
