/*
 * Runs the screen where the user picks skin, hair and eye colours for an uploaded image and then
 * sends that choice to a background task. onCreate builds three groups of CustomGroupImageButton,
 * each managed by an AdjustGroupOnClickListener, links every listener to the other two, and
 * restores the last saved selection of each group from private shared preferences. The confirm
 * button turns each group's selection into a colour string, starts AdjustImageAsynckTask with the
 * stored upload image id, and saves the selections back. A preference flag written on confirm
 * decides whether the blank overlay shows when window focus next changes.
 */
package com.nordelio.android;

import android.content.SharedPreferences;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.widget.ImageButton;

import com.nordelio.android.asynk.AdjustImageAsynckTask;
import com.nordelio.android.listener.AdjustGroupOnClickListener;
import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.widget.CustomGroupImageButton;
import com.nordelio.android.widget.CustomLandscapeProgressDialog;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.facebook.Settings;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;

import java.util.ArrayList;

public class AdjustFragmentActivity extends FragmentActivity {

	// -----------------------------------------------------------------------------------------------------------------------------------------------------
	// Buttons
	// -----------------------------------------------------------------------------------------------------------------------------------------------------
	private CustomGroupImageButton mSkinBtn1, mSkinBtn2, mSkinBtn3, mSkinBtn4, mSkinBtn5, mSkinBtn6;
	/**
	 * Hair has six buttons like skin, while eyes have five; the colour arrays in EnumUtils must
	 * match these sizes, as getColorByIndex shows.
	 */
	private CustomGroupImageButton mHairBtn1, mHairBtn2, mHairBtn3, mHairBtn4,  mHairBtn5, mHairBtn6;
	private CustomGroupImageButton mEyesBtn1, mEyesBtn2, mEyesBtn3,mEyesBtn4,mEyesBtn5;

	private ImageButton mBackBtn, mConfirmBtn;

	// -----------------------------------------------------------------------------------------------------------------------------------------------------
	// Private Members
	// -----------------------------------------------------------------------------------------------------------------------------------------------------

	private AdjustGroupOnClickListener mSkinGroupOnClickListener, mHairGroupOnClickListener, mEyesGroupOnClickListener;

	/**
	 * Stays null until confirm is pressed, and onWindowFocusChanged uses that null to tell whether
	 * a submit has happened yet.
	 */
	private CustomLandscapeProgressDialog mCustomProgressDialog;

	/**
	 * Overlay view whose visibility is copied from the ADJUSTMENT_VIEW_VISIBILITY preference.
	 */
	private View mBlank;

	private ApplicationEx mApp;
	private Tracker mGaTracker;

	/**
	 * List order is the index order: a selection n maps to list position n-1 in getColorByIndex.
	 */
	private ArrayList<CustomGroupImageButton> mSkinGroupImageButtons = null;
	private ArrayList<CustomGroupImageButton> mHairGroupImageButtons = null;
	private ArrayList<CustomGroupImageButton> mEyeGroupImageButtons = null;

	// -----------------------------------------------------------------------------------------------------------------------------------------------------
	// Public Methods
	// -----------------------------------------------------------------------------------------------------------------------------------------------------

	@Override
	public void onCreate(Bundle savedInstanceState) {
		// The layout must be set before any findViewById call below, or every lookup returns null.
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_adjustment);
		mApp = (ApplicationEx) getApplication();
		mGaTracker = GoogleAnalytics.getInstance(this).getTracker(getResources().getString(R.string.ga_trackingId));
		// Resets the overlay flag to GONE on each creation, so a VISIBLE left by an earlier submit
		// cannot show the overlay before this screen's own confirm.
		this.getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_VIEW_VISIBILITY,View.GONE).commit();

		mBlank = findViewById(R.id.adjust_blank);
		
		// ------------------------------------------------------------------------------
		// Skin Adjustment Button Listener
		// ------------------------------------------------------------------------------
		mSkinBtn1 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn1);
		mSkinBtn2 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn2);
		mSkinBtn3 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn3);
		mSkinBtn4 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn4);
		mSkinBtn5 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn5);
		mSkinBtn6 = (CustomGroupImageButton)findViewById(R.id.adjust_skin_btn6);

		// Buttons are added in numbered order, so button 1 sits at index 0 and matches selection
		// 1.
		mSkinGroupImageButtons = new ArrayList<CustomGroupImageButton>();
		mSkinGroupImageButtons.add(mSkinBtn1);
		mSkinGroupImageButtons.add(mSkinBtn2);
		mSkinGroupImageButtons.add(mSkinBtn3);
		mSkinGroupImageButtons.add(mSkinBtn4);
		mSkinGroupImageButtons.add(mSkinBtn5);
		mSkinGroupImageButtons.add(mSkinBtn6);
		
		// Skin, hair and eyes each pass their own listener type, which picks the rule table.
		mSkinGroupOnClickListener = new AdjustGroupOnClickListener(AdjustGroupOnClickListener.LISTENER_TYPE_SKIN,mSkinGroupImageButtons);
		
		// ------------------------------------------------------------------------------
		// Hair Adjustment Button
		// ------------------------------------------------------------------------------
		mHairBtn1 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn1);
		mHairBtn2 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn2);
		mHairBtn3 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn3);
		mHairBtn4 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn4);
		mHairBtn5 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn5);
		mHairBtn6 = (CustomGroupImageButton)findViewById(R.id.adjust_hair_btn6);

		mHairGroupImageButtons = new ArrayList<CustomGroupImageButton>();
		mHairGroupImageButtons.add(mHairBtn1);
		mHairGroupImageButtons.add(mHairBtn2);
		mHairGroupImageButtons.add(mHairBtn3);
		mHairGroupImageButtons.add(mHairBtn4);
		mHairGroupImageButtons.add(mHairBtn5);
		mHairGroupImageButtons.add(mHairBtn6);		
		
		mHairGroupOnClickListener = new AdjustGroupOnClickListener(AdjustGroupOnClickListener.LISTENER_TYPE_HAIR,mHairGroupImageButtons);

		// ------------------------------------------------------------------------------
		// Eyes Adjustment Button
		// ------------------------------------------------------------------------------
		mEyesBtn1 = (CustomGroupImageButton)findViewById(R.id.adjust_eye_btn1);
		mEyesBtn2 = (CustomGroupImageButton)findViewById(R.id.adjust_eye_btn2);
		mEyesBtn3 = (CustomGroupImageButton)findViewById(R.id.adjust_eye_btn3);
		mEyesBtn4 = (CustomGroupImageButton)findViewById(R.id.adjust_eye_btn4);
		mEyesBtn5 = (CustomGroupImageButton)findViewById(R.id.adjust_eye_btn5);

		// Five entries here, so valid eye selections run from 1 to 5.
		mEyeGroupImageButtons = new ArrayList<CustomGroupImageButton>();
		mEyeGroupImageButtons.add(mEyesBtn1);
		mEyeGroupImageButtons.add(mEyesBtn2);
		mEyeGroupImageButtons.add(mEyesBtn3);
		mEyeGroupImageButtons.add(mEyesBtn4);
		mEyeGroupImageButtons.add(mEyesBtn5);
		
		mEyesGroupOnClickListener = new AdjustGroupOnClickListener(AdjustGroupOnClickListener.LISTENER_TYPE_EYE,mEyeGroupImageButtons);

		
		// -------------------------------------------------------------------------------------
		// Set Group On Click A/B Listener
		// -------------------------------------------------------------------------------------
		mHairGroupOnClickListener.setGroupABListener(this.mSkinGroupOnClickListener,this.mEyesGroupOnClickListener);
		// Links can only be set once all three listeners exist, which is why this comes after
		// every group is built; each listener receives the other two groups.
		mSkinGroupOnClickListener.setGroupABListener(this.mHairGroupOnClickListener,this.mEyesGroupOnClickListener);
		mEyesGroupOnClickListener.setGroupABListener(this.mHairGroupOnClickListener,this.mSkinGroupOnClickListener);

		// -------------------------------------------------------------------------------------
		// Update Previous values	
		// -------------------------------------------------------------------------------------
		int previousHairSelection = this.getApplicationPreferences().getInt(EvianConstants.ADJUSTMENT_HAIR_VALUE, 0);
		// A missing key yields 0, the value that getColorByIndex treats as no selection, so a
		// first visit starts with nothing chosen in any group.
		int previousSkinSelection = this.getApplicationPreferences().getInt(EvianConstants.ADJUSTMENT_SKIN_VALUE, 0);
		int previousEyeSelection = this.getApplicationPreferences().getInt(EvianConstants.ADJUSTMENT_EYE_VALUE, 0);

		// Restoring runs after the groups are linked to each other.
		mHairGroupOnClickListener.updatePreviousSelection(previousHairSelection);
		mSkinGroupOnClickListener.updatePreviousSelection(previousSkinSelection);		
		mEyesGroupOnClickListener.updatePreviousSelection(previousEyeSelection);

		
		// -----------------------------------------------------------------------------------------------------------------------------------------------------
		// Back Button / Confirm Btn
		// -----------------------------------------------------------------------------------------------------------------------------------------------------
		mBackBtn = (ImageButton)findViewById(R.id.adjust_back_btn);
		// Closes without saving anything, so the stored selections keep the values from the last
		// confirm.
		mBackBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mApp.playSound(ApplicationEx.SOUND_BUTTON_CLOSE);
				finish();
				mGaTracker.sendEvent("ui_action","button_press",getResources().getString(R.string.ga_events_adjustment_back_btn), null);
			}
		});
		
		mConfirmBtn = (ImageButton)findViewById(R.id.adjust_confirm_btn);
		mConfirmBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Call Asynck Task with selected Color 
				mApp.playSound(ApplicationEx.SOUND_BUTTON_VALIDATE);
				mCustomProgressDialog = new CustomLandscapeProgressDialog(AdjustFragmentActivity.this);
				// Argument order is skin, eye, hair, which differs from the order the groups were
				// built in. The task runs on the saved UPLOAD_IMAGE_ID, or 0 if none was stored.
				new AdjustImageAsynckTask(AdjustFragmentActivity.this, mCustomProgressDialog,
														getColorByIndex(mSkinGroupImageButtons,mSkinGroupOnClickListener.getCurrentSelectedBtn(),EnumUtils.ADJUST_SKIN_COLOR),
														getColorByIndex(mEyeGroupImageButtons,mEyesGroupOnClickListener.getCurrentSelectedBtn(),EnumUtils.ADJUST_EYE_COLOR),
														getColorByIndex(mHairGroupImageButtons,mHairGroupOnClickListener.getCurrentSelectedBtn(),EnumUtils.ADJUST_HAIR_COLOR)).execute(getApplicationPreferences().getLong(EvianConstants.UPLOAD_IMAGE_ID, 0));
				// Update current Values
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_HAIR_VALUE,mHairGroupOnClickListener.getCurrentSelectedBtn()).commit();
				// Each key is written with its own commit, so there are four separate synchronous
				// writes per confirm. They store the raw selection index, not the colour, so the
				// next onCreate can restore the buttons.
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_SKIN_VALUE,mSkinGroupOnClickListener.getCurrentSelectedBtn()).commit();
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_EYE_VALUE,mEyesGroupOnClickListener.getCurrentSelectedBtn()).commit();
				// Show the blank overlay on the next focus change
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_VIEW_VISIBILITY,View.VISIBLE).commit();
				
				// Unlike the back button, confirm does not call finish here, so the activity stays
				// open while the task runs.
				mGaTracker.sendEvent("ui_action","button_press", getResources().getString(R.string.ga_events_adjustment_submit_btn), null);
			}
		});
	}
	
	/**
	 * Selection n checks the button at list index n-1 but returns colors[n]. For example,
	 * selection 3 checks imageButtons.get(2) and returns colors[3]. Entry 0 of the array is
	 * never returned, and the array needs one more entry than the group has buttons. An empty
	 * string means no colour: nothing selected, or the selected button is not dimmed up.
	 */
	private String getColorByIndex(ArrayList<CustomGroupImageButton> imageButtons, int currentSelectedBtn,	String[] colors) {
		if (currentSelectedBtn==0){
			return "";
		}
		else if (imageButtons.get(currentSelectedBtn-1).getDimmedUp()){
			// A selection above the group size would make get throw IndexOutOfBoundsException, so
			// stored values must stay within 0 to the button count.
			return colors[currentSelectedBtn];
		}
		else{
			return "";
		}
	}

	/**
	 * Public so code holding a reference to this activity can finish it.
	 */
	public void closeThisActivity(){
		this.finish();
	}

	@Override
	public void onWindowFocusChanged(boolean hasFocus) {
	    super.onWindowFocusChanged(hasFocus);
	    // Before the first confirm the overlay is left alone; after it, the stored flag, VISIBLE
	    // just after a submit, is applied on every focus change.
	    if (mCustomProgressDialog!=null){
	    	mBlank.setVisibility(this.getApplicationPreferences().getInt(EvianConstants.ADJUSTMENT_VIEW_VISIBILITY,View.GONE));
	    }
	}
	
	@Override
	public void onResume() {
	    super.onResume();
	    // Runs on every resume, not only the first, so the install-publish call repeats each time
	    // the screen returns.
	    Settings.publishInstallAsync(this, getString(R.string.app_id));
	}

	private SharedPreferences getApplicationPreferences(){
		// Every read and write in this activity goes through this one private preferences file, so
		// the selections and flags are shared with other code that opens the same name.
		return getSharedPreferences(getString(com.example.nineoldandroidslib.R.string.app_name), MODE_PRIVATE);
	}
}
