/*
 * A full-screen progress dialog that plays a chained loading animation, with every step driven by
 * the one Handler mMainHandler. Each message code starts view or property animations and then
 * posts the next code with a delay. StartLayer1Animation runs the device and rotate-icon intro,
 * which ends on the upload spinner. StartLayer2Animation starts the waiting loop, which cycles
 * five face images and alternates the top and bottom texts. setStartDownloadAnimation and
 * setStartFinishAnimation steer the later steps, and the last step opens the result activity
 * unless the cancel flag in shared preferences is set. All steps share the flags, the current task
 * id, the current face and isTopFadeOut.
 */
package com.nordelio.android.widget;

import android.app.ProgressDialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Handler;
import android.os.Message;
import android.view.View;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import com.nordelio.android.AdjustFragmentActivity;
import com.nordelio.android.CropviewFragmentActivity;
import com.nordelio.android.ShowBabyFaceFragmentActivity;
import com.nordelio.android.listener.LoadProgressDialogListener;
import com.nordelio.android.utils.EnumUtils;
import com.nordelio.android.utils.EvianConstants;
import com.zenvevan.android.R;
import com.google.analytics.tracking.android.GoogleAnalytics;
import com.google.analytics.tracking.android.Tracker;
import com.nineoldandroids.animation.ObjectAnimator;

/**
 * This class handles the display of landscape progress dialog box(uploading, 
 * downloading and finished dialog layer) and animation between uploading 
 * and downloading.
 */ 
public class CustomLandscapeProgressDialog extends ProgressDialog{
	//Layer1 icon & text Animation -----------
	private final static int LAYER1_ANIM_STEP1_1 = 1;
	/**
	 * Each constant is a Handler message code that the switch in mMainHandler dispatches on, so
	 * every value must stay distinct.
	 */
	private final static int LAYER1_ANIM_STEP1_2 = 2;
	private final static int LAYER1_ANIM_STEP1_3 = 3;
	private final static int LAYER1_ANIM_STEP1_4 = 4;
	private final static int LAYER1_ANIM_STEP1_5 = 5;
	private final static int LAYER1_ANIM_STEP1_6 = 6;
	private final static int LAYER1_ANIM_STEP1_7 = 7;
	private final static int LAYER1_ANIM_STEP1_8 = 8;
	//Customize Uploading Animation----------------
	private final static int UPLOAD_ANIM_STEP1_1 = 9;
	private final static int UPLOAD_ANIM_STEP1_2 = 10;
	//Wait Upload finished animation---------------
	private final static int WAIT_ANIM_STEP1_1 = 11;
	private final static int WAIT_ANIM_STEP1_2 = 12;
	private final static int WAIT_ANIM_STEP1_3 = 13;
	private final static int WAIT_ANIM_STEP2_1 = 14;
	private final static int WAIT_ANIM_STEP3_1 = 15;
	private final static int WAIT_ANIM_STEP4_1 = 16;
	private final static int WAIT_ANIM_STEP5_1 = 17;
	private final static int WAIT_ANIM_STEP6_1 = 18;
	/**
	 * An in-between step that swaps the two layer-two texts and then posts either mCurrentTaskId
	 * or the first download step after the stay-still delay.
	 */
	private final static int SHOW_OFF_TEXT = 19;
	//If download is finished during waiting text...
	private final static int DOWNLOAD_ANIM_STEP1_1 = 20;
	private final static int DOWNLOAD_ANIM_STEP1_2 = 21;
	private final static int DOWNLOAD_ANIM_STEP1_3 = 22;
	/**
	 * Sets isDownloadAnimFinished; removeAllHandlerMsgs does not list this code.
	 */
	private final static int DOWNLOAD_ANIM_STEP1_4 = 23;
	//Finish Animation-----------------------------
	private final static int FINISH_ANIM_STEP1_1 = 24;
	private final static int FINISH_ANIM_STEP1_2 = 25;
	/**
	 * The final step: it dismisses the dialog and may start the result activity.
	 */
	private final static int OPEN_RESULT_ACTIVITY = 26;

	/**
	 * Stays null until setCustomProgressDialog is called; the cancel button calls its onCancel.
	 */
	private LoadProgressDialogListener.DialogListener mDialogListener = null;
	/**
	 * Starts as the constructor context and can be replaced through setCurrentActivityContext. It
	 * serves preferences, resources and the activity casts in OPEN_RESULT_ACTIVITY.
	 */
	private Context mContext;
	private Tracker mGaTracker;

	//For Debugging only, when it's true, it will run all animations and skip 
	//procedures between uploading and waiting for result.
	private boolean isDebug = false; 
	//Indicates top level text need to fade out/fade in
	private boolean isTopFadeOut = false;
	//Set true once the download animation has finished, the finish animation can then be played
	private boolean isDownloadAnimFinished = false; 
	
	/**
	 * The step that SHOW_OFF_TEXT posts next. It is written by showOffLayer2TextMessage.
	 */
	private int mCurrentTaskId = LAYER1_ANIM_STEP1_1;
	/**
	 * When true, the next SHOW_OFF_TEXT posts DOWNLOAD_ANIM_STEP1_1 instead of mCurrentTaskId.
	 * DOWNLOAD_ANIM_STEP1_2 sets it back to false.
	 */
	private boolean mStartDownloadAnimation = false;
	/**
	 * Read only at DOWNLOAD_ANIM_STEP1_4, to decide whether the finish steps follow on their own.
	 */
	private boolean mStartFinishAnimation = false;
	/**
	 * Values 1 to 5 pick the face image that DOWNLOAD_ANIM_STEP1_1 shrinks; any other value
	 * matches no case there.
	 */
	private int mCurrentBabyFace = 0;
	/**
	 * Sent as the "BabyFaceUrl" extra when the result activity is opened.
	 */
	private String mResultUrl = null;
	
	/**
	 * When true, OPEN_RESULT_ACTIVITY only dismisses the dialog and starts no activity.
	 */
	private boolean doMeetError = false;
	
	/**
	 * Layer-one views: the rotate icon, the device icon and the vertical text, plus the root
	 * layout that fades out at the finish.
	 */
	private ImageView mRotateIcon;	
	private ImageView mDeviceIcon;	
	private VerticalTextView mLayer1Text;
	private ImageButton mCancelBtn;
	private RelativeLayout mDialogLayout;
	
	/**
	 * Layer-two views, shown from LAYER1_ANIM_STEP1_8 onward.
	 */
	private RelativeLayout mAnimLayer2;    	
	private ImageView mLogo;
	private ImageView mUploadDownloadSpinner; 
	private ImageView mSpinner;
	private ImageView mBabyFrame;
	
	/**
	 * The five face images, cross-faded one after another by the wait steps.
	 */
	private ImageView mBabyFaceImage1;
	private ImageView mBabyFaceImage2;
	private ImageView mBabyFaceImage3;
	private ImageView mBabyFaceImage4;
	private ImageView mBabyFaceImage5;
	
	/**
	 * Two stacked text views. One fades in while the other fades out, chosen by isTopFadeOut.
	 */
	private ChaletParisNienteenSixtyTextView mLayer2TextTop;
	private ChaletParisNienteenSixtyTextView mLayer2TextBottom;
	
	
	/**
	 * Constructor that creates instance of landscape dialog.
	 * @param context The current context.
	 */
	public CustomLandscapeProgressDialog(Context context) {
		// Uses the full-screen dialog style; onCreate also stretches the window to match its
		// parent.
		super(context, R.style.load_full_screen_dialog);
		mContext = context;
		// Lets a back press cancel the dialog, which runs the OnCancelListener below.
		setCancelable(true);
		isDebug = false;
		setOnCancelListener(new DialogInterface.OnCancelListener() {
			@Override
			public void onCancel(DialogInterface dialog) {
				// OPEN_RESULT_ACTIVITY checks this flag, so a step that is still running cannot
				// open the result screen after a cancel.
				getApplicationPreferences().edit().putBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, true).commit();
				//Reset stored visibility state to GONE
				getApplicationPreferences().edit().putInt(EvianConstants.FIRST_SCREEN_VISIBILITY, View.GONE).commit();
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_VIEW_VISIBILITY, View.GONE).commit();
				// Passing null removes every pending message, which stops the animation chain
				// wherever it is.
				mMainHandler.removeCallbacksAndMessages(null);
			}
		});
	}
	
	/**
	 * Retrieves application preferences.
	 * @return SharedPreferences
	 */
	private SharedPreferences getApplicationPreferences() {
		// A private preference file named after the app_name string. Other screens read
		// the same keys from it.
		return mContext.getSharedPreferences(mContext.getString(com.example.nineoldandroidslib.R.string.app_name), Context.MODE_PRIVATE);
	}
	
	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// The layout must be set before any findViewById call below, or those lookups return null.
		setContentView(R.layout.dialog_progress_landscape_layout);
		getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
		getWindow().setWindowAnimations(R.style.dialog_animation_fade);
		
		// The tracker is only used to send the cancel-button event.
		mGaTracker = GoogleAnalytics.getInstance(mContext).getTracker(mContext.getResources().getString(R.string.ga_trackingId));
		
		mDialogLayout = (RelativeLayout)findViewById(R.id.dialog_layout);
		mCancelBtn = (ImageButton)findViewById(R.id.load_cancel_button);
		// The click notifies the listener, sends an analytics event and resets the two visibility
		// keys. This handler does not set IS_DOWNLOAD_CANCELED or clear handler messages.
		mCancelBtn.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				mDialogListener.onCancel();
				mGaTracker.sendEvent("ui_action", "button_press", mContext.getResources().getString(R.string.ga_events_loader_cancel), null);
				//Reset stored visibility state to GONE
				getApplicationPreferences().edit().putInt(EvianConstants.FIRST_SCREEN_VISIBILITY, View.GONE).commit();
				getApplicationPreferences().edit().putInt(EvianConstants.ADJUSTMENT_VIEW_VISIBILITY, View.GONE).commit();
			}
		});
		
		mRotateIcon = (ImageView)findViewById(R.id.load_rotate_image);
		mDeviceIcon = (ImageView)findViewById(R.id.load_device_image);
		mLayer1Text = (VerticalTextView)findViewById(R.id.load_layer1_txt);
		//Rotate views by -90 degrees up front.
		ObjectAnimator.ofFloat(mRotateIcon, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mDeviceIcon, "rotation", 0, -90).setDuration(0).start();
		
		mAnimLayer2 = (RelativeLayout)findViewById(R.id.load_anim_layer2);    	
		mLogo = (ImageView)findViewById(R.id.load_logo);
		mUploadDownloadSpinner = (ImageView)findViewById(R.id.load_upload_download); 
		mSpinner = (ImageView)findViewById(R.id.load_baby_spinner);
		mBabyFrame = (ImageView)findViewById(R.id.load_baby_frame);
		
		mBabyFaceImage1 = (ImageView)findViewById(R.id.load_baby_face1);
		mBabyFaceImage2 = (ImageView)findViewById(R.id.load_baby_face2);
		mBabyFaceImage3 = (ImageView)findViewById(R.id.load_baby_face3);
		mBabyFaceImage4 = (ImageView)findViewById(R.id.load_baby_face4);
		mBabyFaceImage5 = (ImageView)findViewById(R.id.load_baby_face5);
		
		mLayer2TextTop = (ChaletParisNienteenSixtyTextView)findViewById(R.id.load_layer2_txt_top);
		mLayer2TextBottom = (ChaletParisNienteenSixtyTextView)findViewById(R.id.load_layer2_txt_bottom);

		// The logo and all five faces are also set to -90 degrees at once; no later step rotates
		// them.
		ObjectAnimator.ofFloat(mLogo, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mBabyFaceImage1, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mBabyFaceImage2, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mBabyFaceImage3, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mBabyFaceImage4, "rotation", 0, -90).setDuration(0).start();
		ObjectAnimator.ofFloat(mBabyFaceImage5, "rotation", 0, -90).setDuration(0).start();
	}
	
	/**
	 * Start animation for layer 1.
	 */
	public void StartLayer1Animation() {
		// Posted with no delay, so the first step runs on the handler's next pass and not inside
		// this call. The chain reaches UPLOAD_ANIM_STEP1_2 after about
		// 400+600+1100+250+400+600+250+1000+250 = 4850 ms.
		Message msg = new Message();
		msg.what = LAYER1_ANIM_STEP1_1;
		mMainHandler.sendMessageDelayed(msg, 0);
	}
	
	/**
	 * Start animation for layer 2.
	 */
	public void StartLayer2Animation() {
        // Outside debug mode the chain stops at UPLOAD_ANIM_STEP1_2, so this call starts the
        // waiting loop. The delay is 1000 + 5000 = 6000 ms with the default timings.
        Message msg = new Message();
        msg.what = WAIT_ANIM_STEP1_1;
        mMainHandler.sendMessageDelayed(msg, mDelayMidTime + mDelayStayStillTime);
	}
	
	/**
	 * Start Finish Animation
	 */
	public void StartFinishAnimation() {
		// Does nothing until DOWNLOAD_ANIM_STEP1_4 has set isDownloadAnimFinished. If it is called
		// earlier, the finish only runs when mStartFinishAnimation is true by the time that step
		// runs.
		if (isDownloadAnimFinished){
			//Remove all other Handler messages
			removeAllHandlerMsgs();
			
			Message msg = new Message();
			msg.what = FINISH_ANIM_STEP1_1;
			mMainHandler.sendMessageDelayed(msg, 0);
		}
	}
	
	/**
	 * Interface listener for dialog.
	 * @param listener The listener to call for callback.
	 */
	public void setCustomProgressDialog(LoadProgressDialogListener.DialogListener listener) {
		// The listener is called from the cancel button, so it should be set before the dialog is
		// shown.
		mDialogListener = listener;
	}
	
	/**
	 * Set the current task id.<br>
	 * The task id is the handler message sent after the text is shown off.
	 * @param taskId The task id.
	 */
	private void setCurrentTaskId(int taskId) {
		// Paired with setCurrentBabyFace in showOffLayer2TextMessage, just before SHOW_OFF_TEXT is
		// posted.
		mCurrentTaskId = taskId;
	}
	
	/**
	 * Get the current task id.<br>
	 * The task id is the handler message sent after the text is shown off.
	 * @return The task id.
	 */
	private int getCurrentTaskId() {
		return mCurrentTaskId;
	}
	
	/**
	 * Set whether the download animation should start.
	 * @param finish true to start the download animation
	 */
	public void setStartDownloadAnimation(boolean finish) {
		// Takes effect at the next SHOW_OFF_TEXT, which can be up to 5500 ms after the previous
		// one.
		mStartDownloadAnimation = finish;
	}
	
	/***
	 * Get whether the download animation should start.
	 * @return true if the download animation should start, false otherwise
	 */
	public boolean getStartDownloadAnimation() {
		return mStartDownloadAnimation;
	}
	
	/**
	 * Set whether the finish animation should start.
	 * @param finish true to start the finish animation
	 */
	public void setStartFinishAnimation(boolean finish) {
		// Only read once, in DOWNLOAD_ANIM_STEP1_4. After that step has run, StartFinishAnimation
		// is the way to start the finish.
		mStartFinishAnimation = finish;
	}
	
	/**
	 * Get whether the finish animation should start.
	 * @return true if the finish animation should start, false otherwise
	 */
	public boolean getStartFinishAnimation() {
		return mStartFinishAnimation;
	}
	
	/**
	 * Set the current baby face number.
	 * @param babyFace The baby face
	 */
	public void setCurrentBabyFace(int babyFace) {
		// Also written by WAIT_ANIM_STEP1_1 and showOffLayer2TextMessage; read by
		// DOWNLOAD_ANIM_STEP1_1.
		mCurrentBabyFace = babyFace;
	}
	
	/**
	 * Get current baby face
	 * @return the current baby face
	 */
	public int getCurrentBabyFace() {
		return mCurrentBabyFace;
	}
	
	/**
	 * Must be set before OPEN_RESULT_ACTIVITY runs, since that step reads it then.
	 */
	public void setResultUrl(String url) {
		mResultUrl = url;
	}
	
	public String getResultUrl() {
		return mResultUrl;
	}
	
	/**
	 * Set current activity context.
	 * @param context The context
	 */
	public void setCurrentActivityContext(Context context) {
		// Replaces mContext for every later use. OPEN_RESULT_ACTIVITY casts it to
		// CropviewFragmentActivity or AdjustFragmentActivity depending on IS_ADJUSTMENT, so it
		// must be of the matching type.
		mContext = context;
	}
	
	/**
	 * Get current activity context.
	 * @return Activity context
	 */
	public Context getCurrentActivityContext() {
		return mContext;
	}
	
	/**
	 * Set whether error occurred or not.
	 * @param error true if error occurred, false otherwise
	 */
	public void setDoMeetError(boolean error) {
		// Read only in OPEN_RESULT_ACTIVITY.
		this.doMeetError = error;
	}
	
	/**
	 * Get whether error occurred or not
	 * @return true if error occurred, false otherwise
	 */
	public boolean getDoMeetError() {
		return doMeetError;
	}
	
	/**
	 * Remove all animation related Handler messages.
	 */
	private void removeAllHandlerMsgs() {
		// Clears the wait, show-off-text, first three download and finish codes. The layer-one,
		// upload, DOWNLOAD_ANIM_STEP1_4 and OPEN_RESULT_ACTIVITY messages stay queued.
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_1);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_2);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP1_3)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP1_3);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP2_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP2_1);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP3_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP3_1);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP4_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP4_1);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP5_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP5_1);
		}
		if (mMainHandler.hasMessages(WAIT_ANIM_STEP6_1)) {
			mMainHandler.removeMessages(WAIT_ANIM_STEP6_1);
		}
		if (mMainHandler.hasMessages(SHOW_OFF_TEXT)) {
			mMainHandler.removeMessages(SHOW_OFF_TEXT);
		}
		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_1);
		}
		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_2);
		}
		if (mMainHandler.hasMessages(DOWNLOAD_ANIM_STEP1_3)) {
			mMainHandler.removeMessages(DOWNLOAD_ANIM_STEP1_3);
		}
		if (mMainHandler.hasMessages(FINISH_ANIM_STEP1_1)) {
			mMainHandler.removeMessages(FINISH_ANIM_STEP1_1);
		}
		if (mMainHandler.hasMessages(FINISH_ANIM_STEP1_2)) {
			mMainHandler.removeMessages(FINISH_ANIM_STEP1_2);
		}
	}
	
	/**
	 * Set message for the animation
	 * @param currentBabyFace The current baby face
	 * @param currentTaskId The current task id 
	 */
	private void showOffLayer2TextMessage(int currentBabyFace, int currentTaskId) {
		// Stores the face and the next step first, because SHOW_OFF_TEXT reads both when it runs.
		// It is posted with no delay.
		Message msg = new Message();
		msg.what = SHOW_OFF_TEXT;
		setCurrentBabyFace(currentBabyFace);
		setCurrentTaskId(currentTaskId);
		mMainHandler.sendMessageDelayed(msg, 0);	
	}
	
    /**
     * Run top bottom text animation.
     */
    private void layer2TextTopBottomFadeInOut() {
        // When true, the bottom text drops in from -25 px and fades in while the top text slides
        // down 25 px and fades out; when false the roles swap. Each takes mDelayMidTime/2 = 500
        // ms, and callers set the incoming view's text beforehand.
        if (isTopFadeOut) {
        	ObjectAnimator.ofFloat(mLayer2TextBottom, "translationY", -25, 0).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextTop, "translationY", 0, 25).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
        }   
        else {
        	ObjectAnimator.ofFloat(mLayer2TextTop, "translationY", -25, 0).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextBottom, "translationY", 0, 25).setDuration(mDelayMidTime/2).start();
        	ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
        }
    }
    
    
	/**
	 * Each animation step runs as a Handler message that schedules the next step.
	 */
    protected int mDelayShortTime = 100;
    /**
     * Most durations and delays are fractions or sums of these three values, so changing
     * mDelayMidTime rescales nearly the whole sequence.
     */
    protected int mDelayMidTime = 1000;
    protected int mDelayStayStillTime = 5000;	
	/**
	 * The no-argument Handler binds to the Looper of the thread that builds the dialog, and every
	 * step below runs on that thread.
	 */
	private Handler mMainHandler = new Handler() {
    	@Override
    	public void handleMessage(Message msg) {
    		super.handleMessage(msg);
    		// Reused by each step that starts a view Animation, as opposed to an ObjectAnimator.
    		Animation anim;
    		switch(msg.what) {
    		//Layer1 animation
    		case LAYER1_ANIM_STEP1_1:
    			mDeviceIcon.setVisibility(View.VISIBLE);
    			ObjectAnimator.ofFloat(mDeviceIcon, "translationX", 25, 0).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mDeviceIcon, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
    			
				Message msg1 = new Message();
				msg1.what = LAYER1_ANIM_STEP1_2;
				// Posted after 500 - 100 = 400 ms, so the text starts 100 ms before the device
				// fade-in ends.
				mMainHandler.sendMessageDelayed(msg1, mDelayMidTime/2 - mDelayShortTime);
				break;
    		case LAYER1_ANIM_STEP1_2:
    			mLayer1Text.setVisibility(View.VISIBLE);
    			ObjectAnimator.ofFloat(mLayer1Text, "translationX", 100, 50).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mLayer1Text, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
    			
    			Message msg2 = new Message();
    			msg2.what = LAYER1_ANIM_STEP1_3;
    			// 500 + 100 = 600 ms, so the next step starts 100 ms after the text animation
    			// ends.
    			mMainHandler.sendMessageDelayed(msg2, mDelayMidTime/2 + mDelayShortTime);
    			break;
    		case LAYER1_ANIM_STEP1_3:
    			mRotateIcon.setVisibility(View.VISIBLE);
    			// The keyframes 0, 1, 1.05, 1 give a pop with a slight overshoot over 1000 ms.
    			ObjectAnimator.ofFloat(mRotateIcon, "scaleX", 0, 1.0f, 1.05f, 1.0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mRotateIcon, "scaleY", 0, 1.0f, 1.05f, 1.0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mRotateIcon, "alpha", 0, 1.0f, 0.85f, 1.0f).setDuration(mDelayMidTime).start();
    			
				Message msg3 = new Message();
				msg3.what = LAYER1_ANIM_STEP1_4;
				// Waits 1100 ms, until the pop has finished.
				mMainHandler.sendMessageDelayed(msg3, mDelayMidTime + mDelayShortTime);
    			break;
    		case LAYER1_ANIM_STEP1_4:
    			// Spins from -90 to 90 degrees over 500 - 200 = 300 ms. The next step starts at
    			// 250 ms, so the device turn overlaps this spin.
    			ObjectAnimator.ofFloat(mRotateIcon, "rotation", -90, 90).setDuration(mDelayMidTime/2-2*mDelayShortTime).start();
    			
    			Message msg4 = new Message();
    			msg4.what = LAYER1_ANIM_STEP1_5;
    			mMainHandler.sendMessageDelayed(msg4,  mDelayMidTime/4);
    			break;
    		case LAYER1_ANIM_STEP1_5:
    			ObjectAnimator.ofFloat(mDeviceIcon, "rotation", -90, 0).setDuration(mDelayMidTime/2-2*mDelayShortTime).start();
    			
    			Message msg5 = new Message();
    			msg5.what = LAYER1_ANIM_STEP1_6;
				// 300 + 100 = 400 ms, which is 100 ms after the device rotation ends.
				mMainHandler.sendMessageDelayed(msg5, mDelayMidTime/2-2*mDelayShortTime + mDelayShortTime);
    			break;
    		case LAYER1_ANIM_STEP1_6:
    			ObjectAnimator.ofFloat(mLayer1Text, "translationX", 50, 100).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mLayer1Text, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			
				Message msg6 = new Message();
				msg6.what = LAYER1_ANIM_STEP1_7;
				mMainHandler.sendMessageDelayed(msg6, mDelayMidTime/2 + mDelayShortTime);
    			break;
    		case LAYER1_ANIM_STEP1_7:
    			// A 1000 ms fade, but the next step is posted after 250 ms, so the two overlap.
    			ObjectAnimator.ofFloat(mRotateIcon, "alpha", 1.0f, 0f).setDuration(mDelayMidTime).start();
    			
    			Message msg7 = new Message();
    			msg7.what = LAYER1_ANIM_STEP1_8;
    			mMainHandler.sendMessageDelayed(msg7,  mDelayMidTime/4);
    			break;
    		case LAYER1_ANIM_STEP1_8:
    			// Layer two appears while the device icon shrinks to half size and fades, and the
    			// spinner fades in. setFillAfter keeps the spinner visible when its fade ends.
    			mAnimLayer2.setVisibility(View.VISIBLE);
    			mUploadDownloadSpinner.setVisibility(View.VISIBLE);
				ObjectAnimator.ofFloat(mDeviceIcon, "scaleX", 1.0f, 0.5f).setDuration(mDelayMidTime).start();
				ObjectAnimator.ofFloat(mDeviceIcon, "scaleY", 1.0f, 0.5f).setDuration(mDelayMidTime).start();
				ObjectAnimator.ofFloat(mDeviceIcon, "alpha", 1.0f, 0).setDuration(mDelayMidTime).start();
    			
				anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				anim.setFillAfter(true);
				anim.setDuration(mDelayMidTime);
				mUploadDownloadSpinner.startAnimation(anim);
				
    			Message msg8 = new Message();
    			msg8.what = UPLOAD_ANIM_STEP1_1;
				// Dividing by 1 leaves the full 1000 ms.
				mMainHandler.sendMessageDelayed(msg8, mDelayMidTime/1);
    			break;
    		//Upload animation
    		case UPLOAD_ANIM_STEP1_1:
				// Replaces the fade-in on the spinner with one 1000 ms turn; fill-after keeps its
				// final state.
				anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);
				anim.setFillAfter(true);
				anim.setDuration(mDelayMidTime);
				mUploadDownloadSpinner.startAnimation(anim);
				
    			Message msg9 = new Message();
    			msg9.what = UPLOAD_ANIM_STEP1_2;
				mMainHandler.sendMessageDelayed(msg9, mDelayMidTime/4);
    			break;
    		case UPLOAD_ANIM_STEP1_2:
    			mLogo.setVisibility(View.VISIBLE);
    			mLayer2TextTop.setVisibility(View.VISIBLE);
    			mLayer2TextBottom.setVisibility(View.VISIBLE);
    			// Index 0 of the loader texts goes into the top view, which then fades in with the
    			// logo.
    			mLayer2TextTop.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[0]));
    			
    			ObjectAnimator.ofFloat(mLogo, "translationY", -25f, 0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mLogo, "alpha", 0f, 1.0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", 0f, 1.0f).setDuration(mDelayMidTime).start();
    			
    			// Only in debug mode does the upload step chain straight into the wait steps,
    			// after 1000 ms. Otherwise nothing further is posted until StartLayer2Animation.
    			if (isDebug) {
    				Message msg10 = new Message();
    				msg10.what = WAIT_ANIM_STEP1_1;
    				mMainHandler.sendMessageDelayed(msg10, mDelayMidTime);
    			}
    			break;
    		//After Upload WAIT animation
    		case WAIT_ANIM_STEP1_1:
    			// The spinner fades out while the frame and the first face scale up from half
    			// size. setCurrentBabyFace(1) records that face for the download step.
    			mBabyFrame.setVisibility(View.VISIBLE);
    			mBabyFaceImage1.setVisibility(View.VISIBLE);
    			anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_out);
    			anim.setFillAfter(true);
    			anim.setDuration(mDelayMidTime/2);
    			mUploadDownloadSpinner.startAnimation(anim);
				
				ObjectAnimator.ofFloat(mBabyFaceImage1, "scaleX", 0.5f, 1.0f).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImage1, "scaleY", 0.5f, 1.0f).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
				
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleX", 0.5f, 0.99f).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleY", 0.5f, 0.99f).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "alpha", 0f, 1.0f).setDuration(mDelayMidTime/2).start();
    			
    			Message msg11 = new Message();
    			msg11.what = WAIT_ANIM_STEP1_2;
    			setCurrentBabyFace(1);
				mMainHandler.sendMessageDelayed(msg11, mDelayMidTime/2);
    			break;
    		case WAIT_ANIM_STEP1_2:
    			// A short pulse of the frame; alpha ends at 0.6 and stays there.
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleX", 0.99f, 0.95f, 1.0f).setDuration(mDelayMidTime/3).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleY", 0.99f, 0.95f, 1.0f).setDuration(mDelayMidTime/3).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "alpha", 1.0f, 0.5f, 0.6f).setDuration(mDelayMidTime/3).start();
    			
    			Message msg12 = new Message();
				msg12.what = WAIT_ANIM_STEP1_3;
    			// 1000/3 + 100 = 433 ms in integer arithmetic.
    			mMainHandler.sendMessageDelayed(msg12, mDelayMidTime/3+mDelayShortTime);
    			break;
    		case WAIT_ANIM_STEP1_3:
    			// true means the next swap shows the bottom text and hides the top. The bottom
    			// view is forced to alpha 0 first, so its new text starts hidden.
    			isTopFadeOut = true;
    			mSpinner.setVisibility(View.VISIBLE);
    			
    			ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", 0f, 0f).setDuration(0).start();
    			mLayer2TextBottom.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[1]));
    			
    			// No setDuration call here, so the duration comes from the rotate360 resource.
    			anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);
    			anim.setFillAfter(true);
    			mSpinner.startAnimation(anim);
    			
    			// SHOW_OFF_TEXT runs at once and posts WAIT_ANIM_STEP2_1 after 500 + 5000 = 5500
    			// ms.
    			showOffLayer2TextMessage(1, WAIT_ANIM_STEP2_1);
    			break;
    		case WAIT_ANIM_STEP2_1:
    			// Each wait step flips isTopFadeOut and writes the new text into the view that is
    			// about to fade in. Here the flag is false, so the top view gets text index 2.
    			// Each step also cross-fades the previous face into the next.
    			isTopFadeOut = false;
    			mBabyFaceImage2.setVisibility(View.VISIBLE);
    			
    			ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", 1.0f, 0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mBabyFaceImage2, "alpha", 0, 1.0f).setDuration(mDelayMidTime).start();
    			
    			mLayer2TextTop.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[2])); 
    			showOffLayer2TextMessage(2, WAIT_ANIM_STEP3_1);
    			break;
    		case WAIT_ANIM_STEP3_1:
    			isTopFadeOut = true;
    			mBabyFaceImage3.setVisibility(View.VISIBLE);
    			mLayer2TextBottom.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[3])); 
    			
    			ObjectAnimator.ofFloat(mBabyFaceImage2, "alpha", 1.0f, 0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mBabyFaceImage3, "alpha", 0, 1.0f).setDuration(mDelayMidTime).start();
    			
    			showOffLayer2TextMessage(3, WAIT_ANIM_STEP4_1);
    			break;
    		case WAIT_ANIM_STEP4_1:
    			isTopFadeOut = false;
    			mBabyFaceImage4.setVisibility(View.VISIBLE);
    			mLayer2TextTop.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[4])); 
    			
    			ObjectAnimator.ofFloat(mBabyFaceImage3, "alpha", 1.0f, 0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mBabyFaceImage4, "alpha", 0, 1.0f).setDuration(mDelayMidTime).start();
    			
    			showOffLayer2TextMessage(4, WAIT_ANIM_STEP5_1);
    			break;
    		case WAIT_ANIM_STEP5_1:
    			isTopFadeOut = true;
    			mBabyFaceImage5.setVisibility(View.VISIBLE);
    			mLayer2TextBottom.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[5]));
    			
    			ObjectAnimator.ofFloat(mBabyFaceImage4, "alpha", 1.0f, 0f).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mBabyFaceImage5, "alpha", 0, 1.0f).setDuration(mDelayMidTime).start();
    			
    			// The next task is DOWNLOAD_ANIM_STEP1_1, so after face 5 the loop ends in the
    			// download steps even if mStartDownloadAnimation is still false.
    			showOffLayer2TextMessage(5, DOWNLOAD_ANIM_STEP1_1);
    			break;
    		case WAIT_ANIM_STEP6_1:
    			isTopFadeOut = false;
    			mBabyFaceImage5.setVisibility(View.VISIBLE);
    			mLayer2TextTop.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[1])); 
    			
    			ObjectAnimator.ofFloat(mBabyFaceImage5, "alpha", 1.0f, 0).setDuration(mDelayMidTime).start();
    			ObjectAnimator.ofFloat(mBabyFaceImage1, "alpha", 0, 1.0f).setDuration(mDelayMidTime).start();
    			
    			if (isDebug)
    				setStartDownloadAnimation(true);
    			break;
    		case SHOW_OFF_TEXT:
    	    	layer2TextTopBottomFadeInOut();
    	    	
				Message msg13 = new Message();
				// Setting the download flag cuts the loop short at the next text swap, whatever
				// step was stored.
				if (getStartDownloadAnimation()) {
					msg13.what = DOWNLOAD_ANIM_STEP1_1;
				}
				else {
					msg13.what = getCurrentTaskId();
				}
				mMainHandler.sendMessageDelayed(msg13, mDelayMidTime/2+mDelayStayStillTime);
    			break;
    		//Download WAIT animation
    		case DOWNLOAD_ANIM_STEP1_1:
    			//To stop showing off text message
    			removeAllHandlerMsgs();
    			
    			mSpinner.clearAnimation();
    			mSpinner.setVisibility(View.GONE);
    			ImageView mBabyFaceImageView = null;
    			// Picks the face that is showing now, as recorded by WAIT_ANIM_STEP1_1 or
    			// showOffLayer2TextMessage.
    			switch(getCurrentBabyFace()) {
    			case 1:
    				mBabyFaceImageView = mBabyFaceImage1;
    				break;
    			case 2:
    				mBabyFaceImageView = mBabyFaceImage2;
    				break;
    			case 3:
    				mBabyFaceImageView = mBabyFaceImage3;
    				break;
    			case 4:
    				mBabyFaceImageView = mBabyFaceImage4;
    				break;
    			case 5:
    				mBabyFaceImageView = mBabyFaceImage5;
    				break;
    			}

				// The current face collapses to nothing over 500 ms while the spinner reappears.
				ObjectAnimator.ofFloat(mBabyFaceImageView, "scaleX", 1.0f, 0).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImageView, "scaleY", 1.0f, 0).setDuration(mDelayMidTime/2).start();
				ObjectAnimator.ofFloat(mBabyFaceImageView, "alpha", 1.0f, 0).setDuration(mDelayMidTime/2).start();
				
    			mUploadDownloadSpinner.setVisibility(View.VISIBLE);
    			anim = AnimationUtils.loadAnimation(mContext, R.anim.fade_in);
				anim.setFillAfter(true);
				// A 100 ms fade-in, with the next step posted to match it.
				anim.setDuration(mDelayMidTime/10);
				mUploadDownloadSpinner.startAnimation(anim);
    			
    			Message msg14 = new Message();
    			msg14.what = DOWNLOAD_ANIM_STEP1_2;
				mMainHandler.sendMessageDelayed(msg14, mDelayMidTime/10);
				break;
    		case DOWNLOAD_ANIM_STEP1_2:
    			// The frame collapses over 500 ms while the spinner makes one more 1000 ms turn.
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleX", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "scaleY", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mBabyFrame, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			
				anim = AnimationUtils.loadAnimation(mContext, R.anim.rotate360);
				anim.setFillAfter(true);
				anim.setDuration(mDelayMidTime);
				mUploadDownloadSpinner.startAnimation(anim);
    			
				Message msg15 = new Message();
				setStartDownloadAnimation(false); //Next animation wouldn't be downloading...
    			msg15.what = DOWNLOAD_ANIM_STEP1_3;
    			mMainHandler.sendMessageDelayed(msg15, mDelayMidTime/2);
    			break;
    		case DOWNLOAD_ANIM_STEP1_3:
        		// The flip puts text index 6 in the view that is about to fade in. Example: after
        		// WAIT_ANIM_STEP5_1 the flag is true, so here it becomes false, the top view gets
        		// index 6 and the swap shows the top.
        		isTopFadeOut = !isTopFadeOut;
        		if (isTopFadeOut)
        			mLayer2TextBottom.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[6]));
    			else
    				mLayer2TextTop.setText(mContext.getResources().getString(EnumUtils.LOADER_LAYER2_TEXT[6]));
    			layer2TextTopBottomFadeInOut();
    			
    			Message msg16 = new Message();
				msg16.what = DOWNLOAD_ANIM_STEP1_4;
    			mMainHandler.sendMessageDelayed(msg16, mDelayMidTime/2);
    			break;
    		case DOWNLOAD_ANIM_STEP1_4:
    			// Set before the check so that a later StartFinishAnimation call can still start
    			// the finish.
    			isDownloadAnimFinished = true;
    			// If the finish was already requested, it starts 500 ms later; if not, the chain
    			// stops here until StartFinishAnimation is called.
    			if (getStartFinishAnimation()) {
    				Message msg19 = new Message();
        			msg19.what = FINISH_ANIM_STEP1_1;
        			mMainHandler.sendMessageDelayed(msg19, mDelayMidTime/2);
    			}
    			break;
    		case FINISH_ANIM_STEP1_1:
    			ObjectAnimator.ofFloat(mLogo, "translationY", 0f, -25f).setDuration(mDelayMidTime/2).start();
    			ObjectAnimator.ofFloat(mLogo, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			
    			// Flipping again fades out whichever text is visible. In the example above the top
    			// was showing (false), so true now fades the top out.
    			isTopFadeOut = !isTopFadeOut;
        		if (isTopFadeOut) {
	    			ObjectAnimator.ofFloat(mLayer2TextTop, "translationY", 0f, 25f).setDuration(mDelayMidTime/2).start();
	    			ObjectAnimator.ofFloat(mLayer2TextTop, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
        		}
        		else {
	    			ObjectAnimator.ofFloat(mLayer2TextBottom, "translationY", 0f, 25f).setDuration(mDelayMidTime/2).start();
	    			ObjectAnimator.ofFloat(mLayer2TextBottom, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
        		}
        		
        		Message msg17 = new Message();
        		msg17.what = FINISH_ANIM_STEP1_2;
        		mMainHandler.sendMessageDelayed(msg17, mDelayMidTime/2);
        		break;
    		case FINISH_ANIM_STEP1_2:
    			// The whole dialog layout fades over 500 ms, and the result step follows when the
    			// fade ends.
    			ObjectAnimator.ofFloat(mDialogLayout, "alpha", 1.0f, 0f).setDuration(mDelayMidTime/2).start();
    			
    			Message msg18 = new Message();
        		msg18.what = OPEN_RESULT_ACTIVITY;
        		mMainHandler.sendMessageDelayed(msg18, mDelayMidTime/2);
    			break;
    		case OPEN_RESULT_ACTIVITY:
    			// The flag is written by the back-press cancel listener; when it is set, this step
    			// neither dismisses the dialog nor opens anything.
    			if (!getApplicationPreferences().getBoolean(EvianConstants.IS_DOWNLOAD_CANCELED, false)) {
	    			dismiss();
					// When an error was reported, the dialog is only dismissed.
					if (!getDoMeetError()) {
		    			//Close cropview frame activity
		    			if (!getApplicationPreferences().getBoolean(EvianConstants.IS_ADJUSTMENT, false)) {
		    				((CropviewFragmentActivity)getCurrentActivityContext()).setBlankViewVisibility(View.VISIBLE);
		    				((CropviewFragmentActivity)getCurrentActivityContext()).closeThisActivity();
		    			}

		    			//Open result view activity
		            	Intent intent = new Intent(mContext, ShowBabyFaceFragmentActivity.class);
		            	// The extra is null if setResultUrl was never called.
		            	intent.putExtra("BabyFaceUrl", getResultUrl());
		            	// FLAG_ACTIVITY_NEW_TASK with FLAG_ACTIVITY_CLEAR_TOP launches the result
		            	// screen into a new task or reuses an existing instance.
		            	intent.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK|Intent.FLAG_ACTIVITY_CLEAR_TOP);
						getCurrentActivityContext().startActivity(intent);
						// IS_ADJUSTMENT decides which activity type the context is cast to for the
						// slide transition. A context of the other type fails the cast with a
						// ClassCastException.
						if (!getApplicationPreferences().getBoolean(EvianConstants.IS_ADJUSTMENT, false)) {
							((CropviewFragmentActivity)getCurrentActivityContext()).overridePendingTransition(R.anim.activity_right_left_in, R.anim.activity_right_left_out);
		    			}
		            	else {
		            		((AdjustFragmentActivity)getCurrentActivityContext()).overridePendingTransition(R.anim.activity_right_left_in, R.anim.activity_right_left_out);
		            	}
					}
    			}
        		break;
    		}
    	}
    };
    
}
